/*
 * A YAML file in the plugin's data folder. check() adds a missing key with its default (never
 * overwriting) and writes the file at once; a description becomes a comment above the key.
 * reloadConfig() and save(File) replace the contents in place, because many classes hold the same
 * instance.
 */
package me.ObsaZo.Bedwars.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class SimpleConfig {

	private final File file;
	private final YamlConfiguration config = new YamlConfiguration();
	// key path -> description, written as a comment above the key
	private final Map<String, String> comments = new HashMap<>();

	SimpleConfig(File file) {
		this.file = file;
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			ExceptionLogger.log(e);
		}
		reloadConfig();
	}

	public void check(String key, Object def) {
		check(key, def, null);
	}

	public void check(String key, Object def, String description) {
		if (description != null) comments.put(key, description);
		if (!config.contains(key)) {
			config.set(key, def);
			saveConfig();
		}
	}

	public boolean contains(String key) {
		return config.contains(key);
	}

	public Object get(String key) {
		return config.get(key);
	}

	public String getString(String key) {
		return config.getString(key);
	}

	public int getInt(String key) {
		return config.getInt(key);
	}

	public double getDouble(String key) {
		return config.getDouble(key);
	}

	public boolean getBoolean(String key) {
		return config.getBoolean(key);
	}

	public List<String> getStringList(String key) {
		return config.getStringList(key);
	}

	public ConfigurationSection getConfigurationSection(String key) {
		return config.getConfigurationSection(key);
	}

	public void set(String key, Object value) {
		config.set(key, value);
	}

	public void saveConfig() {
		try {
			Files.write(file.toPath(), withComments(config.saveToString()).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			ExceptionLogger.log(e);
		}
	}

	public void reloadConfig() {
		try {
			load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | InvalidConfigurationException e) {
			ExceptionLogger.log(e);
		}
	}

	/**
	 * Takes the YAML of the given file (e.g. the bundled shop.yml) as this config's contents and
	 * writes it to this config's file.
	 */
	public void save(File source) throws IOException, InvalidConfigurationException {
		String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
		load(text);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	// Replaces the contents in place; a file that does not parse leaves them untouched
	private void load(String text) throws InvalidConfigurationException {
		new YamlConfiguration().loadFromString(text);
		for (String key : config.getKeys(false)) {
			config.set(key, null);
		}
		config.loadFromString(text);
	}

	// Puts "# description" above every key that has one
	private String withComments(String yaml) {
		if (comments.isEmpty()) return yaml;
		StringBuilder out = new StringBuilder();
		Deque<String> path = new ArrayDeque<>();
		Deque<Integer> indents = new ArrayDeque<>();
		for (String line : yaml.split("\n", -1)) {
			String trimmed = line.trim();
			int colon = trimmed.indexOf(':');
			if (colon > 0 && !trimmed.startsWith("#") && !trimmed.startsWith("-")) {
				int indent = line.length() - line.replaceAll("^ +", "").length();
				while (!indents.isEmpty() && indents.peek() >= indent) {
					indents.pop();
					path.pop();
				}
				String key = trimmed.substring(0, colon).replaceAll("^['\"]|['\"]$", "");
				String full = path.isEmpty() ? key : path.peek() + "." + key;
				indents.push(indent);
				path.push(full);
				if (comments.containsKey(full)) {
					out.append(line, 0, indent).append("# ").append(comments.get(full)).append('\n');
				}
			}
			out.append(line).append('\n');
		}
		return out.substring(0, out.length() - 1);
	}

}
