/*
 * Stand-in for the Bukkit API's Plugin: what the PluginManager and the scheduler hold of a loaded
 * plug-in. JavaPlugin is the only implementation.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;

public interface Plugin {

	String getName();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	InputStream getResource(String filename);

	boolean isEnabled();

	Server getServer();
}
