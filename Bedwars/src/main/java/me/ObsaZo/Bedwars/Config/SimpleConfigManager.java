/*
 * Hands out SimpleConfigs for YAML files in the plugin's data folder.
 */
package me.ObsaZo.Bedwars.Config;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class SimpleConfigManager {

	private final JavaPlugin plugin;

	public SimpleConfigManager(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * @param fileName e.g. "config.yml"; the file is created if it is missing
	 */
	public SimpleConfig getNewConfig(String fileName) {
		return new SimpleConfig(new File(plugin.getDataFolder(), fileName));
	}

}
