/*
 * Stand-in for the Bukkit API's YamlConfiguration (Minecraft 1.12 era), on snakeyaml: block style.
 * A ConfigurationSerializable is written as a map whose first key "==" names its class; reading
 * such a map calls that class's static deserialize(Map) (or valueOf(Map), or a Map constructor).
 * loadFromString replaces the whole content; comments are not read back (a header is written only
 * when options().header(...) sets one, so a file with its own comments does not gain copies).
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

	private Yaml yaml() {
		DumperOptions d = new DumperOptions();
		d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		d.setIndent(options().indent());
		d.setWidth(Integer.MAX_VALUE);
		d.setAllowUnicode(true);
		LoaderOptions l = new LoaderOptions();
		l.setMaxAliasesForCollections(Integer.MAX_VALUE);
		return new Yaml(new SafeConstructor(l), new Representer(d), d, l);
	}

	@Override
	public String saveToString() {
		StringBuilder sb = new StringBuilder();
		String header = options().header();
		if (header != null && options().copyHeader()) {
			for (String line : header.split("\n", -1)) {
				sb.append(line.isEmpty() ? "#" : "# " + line).append('\n');
			}
		}
		String dump = yaml().dump(toYaml(this));
		return sb.append("{}\n".equals(dump) ? "" : dump).toString();
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			input = yaml().load(contents);
		} catch (YAMLException ex) {
			throw new InvalidConfigurationException(ex);
		}
		if (input != null && !(input instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		map.clear();
		if (input != null) {
			try {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) input).entrySet()) {
					set(String.valueOf(e.getKey()), fromYaml(e.getValue()));
				}
			} catch (IllegalArgumentException ex) {
				throw new InvalidConfigurationException("Could not deserialize object", ex);
			}
		}
	}

	// Sections and serializable objects to plain maps, lists and scalars
	private static Object toYaml(Object v) {
		if (v instanceof ConfigurationSection) {
			return toYaml(((ConfigurationSection) v).getValues(false));
		}
		if (v instanceof ConfigurationSerializable) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			// The key always holds the full class name, while Bukkit writes the class's alias
			// (SerializableAs or a registered one) when it has one.
			m.put("==", v.getClass().getName());
			m.putAll(((ConfigurationSerializable) v).serialize());
			return toYaml(m);
		}
		if (v instanceof Map) {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				m.put(e.getKey(), toYaml(e.getValue()));
			}
			return m;
		}
		if (v instanceof Collection || v instanceof Object[]) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Collection<?>) v) {
				l.add(toYaml(o));
			}
			return l;
		}
		return v instanceof Enum ? ((Enum<?>) v).name() : v;
	}

	// Maps with "==" to their objects, at any depth
	private static Object fromYaml(Object v) {
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				m.put(String.valueOf(e.getKey()), fromYaml(e.getValue()));
			}
			return m.containsKey("==") ? deserialize(m) : m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v) {
				l.add(fromYaml(o));
			}
			return l;
		}
		return v;
	}

	private static Object deserialize(Map<String, Object> m) {
		String name = String.valueOf(m.get("=="));
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Class<?> c;
			try {
				// Any class with a static deserialize or valueOf taking a Map, or a Map
				// constructor, is built here; Bukkit accepts only ConfigurationSerializable
				// classes, found by registered alias or class name.
				c = Class.forName(name, true, cl != null ? cl : YamlConfiguration.class.getClassLoader());
			} catch (ClassNotFoundException ex) {
				c = Class.forName(name, true, YamlConfiguration.class.getClassLoader());
			}
			for (String factory : new String[] { "deserialize", "valueOf" }) {
				try {
					Method f = c.getMethod(factory, Map.class);
					if (Modifier.isStatic(f.getModifiers())) {
						return f.invoke(null, m);
					}
				} catch (NoSuchMethodException ex) {
					// try the next way
				}
			}
			return c.getConstructor(Map.class).newInstance(m);
		} catch (InvocationTargetException ex) {
			throw new IllegalArgumentException("Cannot deserialize " + name, ex.getCause());
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("Cannot deserialize " + name, ex);
		}
	}

	// An empty configuration when the file is missing or unreadable (the error is printed)
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException ex) {
			// an empty configuration
		} catch (IOException | InvalidConfigurationException ex) {
			// Bukkit reports this through the server's logger at SEVERE level, while this stub
			// prints to standard error.
			System.err.println("[SEVERE] Cannot load " + file);
			ex.printStackTrace();
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (IOException | InvalidConfigurationException ex) {
			System.err.println("[SEVERE] Cannot load configuration from stream");
			ex.printStackTrace();
		}
		return config;
	}
}
