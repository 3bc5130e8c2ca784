/*
 * Keeps a static registry of YAML configs made by one SimpleConfigManager, keyed by name without
 * ".yml". config.yml is created when the class is first used and is stored both in cfg and under
 * the key "config". load and registerConfig add entries, and saveConfigs and reloadConfigs act on
 * the registered configs.
 */
package me.ObsaZo.Bedwars.Config;

import java.util.HashMap;

import me.ObsaZo.Bedwars.ObsaZo;

public class Config {

    public static SimpleConfigManager manager = new SimpleConfigManager(ObsaZo.getPlugin());
    static SimpleConfig cfg;
    static HashMap<String, SimpleConfig> configs = new HashMap<>();

    static {
        cfg = manager.getNewConfig("config.yml");
        configs.put("config", cfg);
    }

    /**
     * Unlike registerConfig, this replaces any entry already stored under the same name with a
     * newly created config.
     */
    public static void load(String... confignames) {
        for (String s : confignames) {
            configs.put(s, manager.getNewConfig(s + ".yml"));
        }
    }

    public static SimpleConfig getConfig() {
        return cfg;
    }

    public static SimpleConfig getConfig(String name) {
        return configs.get(name);
    }

    /**
     * Returns the cached instance if the name is already registered, so registerConfig("config")
     * gives back cfg rather than a second config.yml object.
     */
    public static SimpleConfig registerConfig(String name) {
        if (configs.containsKey(name)) {
            return configs.get(name);
        }
        SimpleConfig sc = manager.getNewConfig(name + ".yml");
        configs.put(name, sc);
        return sc;
    }

    public static void saveConfigs() {
        cfg.saveConfig();
        for (SimpleConfig sc : configs.values()) {
            sc.saveConfig();
        }
    }

    public static void reloadConfigs() {
        cfg.reloadConfig();
        for (SimpleConfig sc : configs.values()) {
            sc.reloadConfig();
        }
    }

}
