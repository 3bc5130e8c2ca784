/*
 * Stand-in for the Bukkit API's MemorySection (Minecraft 1.12 era): a ConfigurationSection kept
 * in an insertion-ordered map. set() stores a Map or another section as a section of its own (a
 * copy), as a save and reload would; set(path, null) removes the value. No defaults.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	private final ConfigurationSection root;
	private final ConfigurationSection parent;
	private final String path;
	private final String fullPath;

	// A root section
	protected MemorySection() {
		root = this;
		parent = null;
		path = "";
		fullPath = "";
	}

	protected MemorySection(ConfigurationSection parent, String path) {
		this.parent = parent;
		this.path = path;
		root = parent.getRoot();
		fullPath = parent.getCurrentPath().isEmpty() ? path : parent.getCurrentPath() + "." + path;
	}

	// The section holding the last key of path; creates missing sections when create is set
	private MemorySection holder(String path, boolean create) {
		MemorySection sec = this;
		int start = 0;
		int i;
		// Paths always split on '.', while Bukkit splits on the separator set in the root
		// configuration's options.
		while ((i = path.indexOf('.', start)) != -1) {
			String key = path.substring(start, i);
			Object o = sec.map.get(key);
			if (!(o instanceof MemorySection)) {
				if (!create) {
					return null;
				}
				o = new MemorySection(sec, key);
				sec.map.put(key, o);
			}
			sec = (MemorySection) o;
			start = i + 1;
		}
		return sec;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(getValues(deep).keySet());
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			result.put(e.getKey(), e.getValue());
			if (deep && e.getValue() instanceof MemorySection) {
				for (Map.Entry<String, Object> c : ((MemorySection) e.getValue()).getValues(true).entrySet()) {
					result.put(e.getKey() + "." + c.getKey(), c.getValue());
				}
			}
		}
		return result;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public boolean isSet(String path) {
		return get(path) != null;
	}

	@Override
	public String getCurrentPath() {
		return fullPath;
	}

	@Override
	public String getName() {
		return path;
	}

	@Override
	public ConfigurationSection getRoot() {
		return root;
	}

	@Override
	public ConfigurationSection getParent() {
		return parent;
	}

	@Override
	public Object get(String path) {
		return get(path, null);
	}

	@Override
	public Object get(String path, Object def) {
		if (path.isEmpty()) {
			return this;
		}
		MemorySection sec = holder(path, false);
		Object v = sec == null ? null : sec.map.get(last(path));
		return v == null ? def : v;
	}

	@Override
	public void set(String path, Object value) {
		// An empty path is not refused here: the value goes under the key "" of this section,
		// where Bukkit throws IllegalArgumentException.
		MemorySection sec = holder(path, value != null);
		if (sec == null) {
			return;
		}
		String key = last(path);
		if (value == null) {
			sec.map.remove(key);
		} else if (value instanceof ConfigurationSection) {
			// Bukkit's set stores the passed section object itself; because a new section is built
			// here, later changes to the argument do not show in this configuration.
			sec.createSection(key, ((ConfigurationSection) value).getValues(false));
		} else if (value instanceof Map) {
			sec.createSection(key, (Map<?, ?>) value);
		} else {
			sec.map.put(key, value);
		}
	}

	@Override
	public ConfigurationSection createSection(String path) {
		// An empty path makes a child section named "" here instead of the
		// IllegalArgumentException Bukkit throws.
		MemorySection sec = holder(path, true);
		MemorySection result = new MemorySection(sec, last(path));
		sec.map.put(last(path), result);
		return result;
	}

	@Override
	public ConfigurationSection createSection(String path, Map<?, ?> map) {
		ConfigurationSection section = createSection(path);
		for (Map.Entry<?, ?> e : map.entrySet()) {
			section.set(String.valueOf(e.getKey()), e.getValue());
		}
		return section;
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object v = get(path, def);
		return v != null ? v.toString() : def;
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object v = get(path);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, 0);
	}

	@Override
	public double getDouble(String path, double def) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).doubleValue() : def;
	}

	@Override
	public List<?> getList(String path) {
		return getList(path, null);
	}

	@Override
	public List<?> getList(String path, List<?> def) {
		Object v = get(path);
		return v instanceof List ? (List<?>) v : def;
	}

	// Strings and primitive values of the list as strings; other elements are left out
	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<String>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object o : list) {
				if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
					result.add(String.valueOf(o));
				}
			}
		}
		return result;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object v = get(path);
		return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + fullPath + "', root='" + root.getClass().getSimpleName() + "']";
	}
}
