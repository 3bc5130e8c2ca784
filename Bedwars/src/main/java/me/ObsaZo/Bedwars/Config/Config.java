package me.ObsaZo.Bedwars.Config;

import java.util.HashMap;

import me.ObsaZo.Bedwars.ObsaZo;

public class Config {

    public static SimpleConfigManager manager = new SimpleConfigManager(ObsaZo.getPlugin());
    static SimpleConfig cfg;
    static HashMap<String, SimpleConfig> configList = new HashMap<>();

    static {
        cfg = manager.getNewConfig("config.yml");
        configList.put("config", cfg);
    }

    public static void load(String... confignames) {
        for (String s : confignames) {
            configList.put(s, manager.getNewConfig(s + ".yml"));
        }
    }

    public static SimpleConfig getConfig() {
        return cfg;
    }

    public static SimpleConfig getConfig(String name) {
        return configList.get(name);
    }

    public static SimpleConfig registerConfig(String name) {
        if (configList.containsKey(name)) {
            return configList.get(name);
        }
        SimpleConfig sc = manager.getNewConfig(name + ".yml");
        configList.put(name, sc);
        return sc;
    }

    public static void saveConfigs() {
        cfg.saveConfig();
        for (SimpleConfig sc : configList.values()) {
            sc.saveConfig();
        }
    }

    public static void reloadConfigs() {
        cfg.reloadConfig();
        for (SimpleConfig sc : configList.values()) {
            sc.reloadConfig();
        }
    }

}
