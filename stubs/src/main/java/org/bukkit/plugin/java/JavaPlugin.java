/*
 * Stand-in for the Bukkit API's JavaPlugin (Minecraft 1.12 era): the base of a plug-in's main
 * class. The PluginManager initialises it (host extra init: description from plugin.yml, data
 * folder <server root>/plugins/<name>, class loader) and flips setEnabled, which calls onEnable /
 * onDisable; isEnabled() is already true in onEnable and already false in onDisable.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin, CommandExecutor, TabCompleter {

	private boolean enabled;
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader classLoader;
	private Logger logger;

	// Host extra: called once by the PluginManager before onLoad
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
		logger = Logger.getLogger(description.getName());
	}

	// Host extra: used by PluginManager.enablePlugin / disablePlugin
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	protected final ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public InputStream getResource(String filename) {
		try {
			URL url = (classLoader != null ? classLoader : getClass().getClassLoader()).getResource(filename);
			if (url == null) {
				return null;
			}
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException ex) {
			return null;
		}
	}

	// The command this plug-in declared in plugin.yml under that name or alias, else null
	public PluginCommand getCommand(String name) {
		PluginCommand cmd = server.getPluginManager().getPluginCommand(name);
		if (cmd == null || cmd.getPlugin() != this) {
			cmd = server.getPluginManager().getPluginCommand(getName().toLowerCase() + ":" + name);
		}
		return cmd != null && cmd.getPlugin() == this ? cmd : null;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
