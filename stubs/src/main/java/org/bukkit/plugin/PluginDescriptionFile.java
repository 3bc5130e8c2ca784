/*
 * Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says (name,
 * main class, version, authors, website, prefix, commands with their aliases).
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {

	private final Map<?, ?> map;

	public PluginDescriptionFile(InputStream stream) {
		Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		// Bukkit throws InvalidDescriptionException instead and also requires a version; here a
		// missing version just makes getVersion give null.
		if (!(o instanceof Map) || ((Map<?, ?>) o).get("name") == null || ((Map<?, ?>) o).get("main") == null) {
			throw new IllegalArgumentException("plugin.yml lacks name or main");
		}
		map = (Map<?, ?>) o;
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", pluginName);
		m.put("version", pluginVersion);
		m.put("main", mainClass);
		map = m;
	}

	private String str(String key) {
		Object o = map.get(key);
		return o == null ? null : o.toString();
	}

	// A key holding one string or a list of them
	private List<String> list(String key) {
		List<String> l = new ArrayList<String>();
		Object o = map.get(key);
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				l.add(String.valueOf(e));
			}
		} else if (o != null) {
			l.add(o.toString());
		}
		return l;
	}

	public String getName() {
		// Bukkit rejects names with characters other than letters, digits, space, underscore, dot
		// and hyphen, and turns spaces into underscores; this stub gives the name as written.
		return str("name");
	}

	public String getMain() {
		return str("main");
	}

	public String getVersion() {
		return str("version");
	}

	public String getFullName() {
		return getName() + " v" + getVersion();
	}

	public String getDescription() {
		return str("description");
	}

	// "author" first, then "authors"
	public List<String> getAuthors() {
		List<String> l = list("author");
		l.addAll(list("authors"));
		return Collections.unmodifiableList(l);
	}

	public String getWebsite() {
		return str("website");
	}

	public String getPrefix() {
		return str("prefix");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object o = map.get("commands");
		Map<String, Map<String, Object>> cmds = new LinkedHashMap<String, Map<String, Object>>();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				cmds.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<String, Object>());
			}
		}
		return cmds;
	}
}
