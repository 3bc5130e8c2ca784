/*
 * Stand-in for the Bukkit API's PluginManager (Minecraft 1.12 era), which here also plays the
 * server's command map. Listeners: registerEvents files each @EventHandler method under the
 * HandlerList of the first class (from its parameter type upwards) that declares a static
 * getHandlerList(), as Bukkit does; callEvent runs the handlers filed under the event's
 * getHandlers() whose parameter type accepts it, by priority, skipping cancelled events for
 * ignoreCancelled, and prints a handler's exception as a server would.
 * Host extras: loadPlugin(ClassLoader), registerPlugin(plugin, name), dispatchCommand,
 * tabComplete, getPluginCommand, unregister(listener).
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<PluginCommand> commands = new ArrayList<PluginCommand>();
	private final Map<HandlerList, List<Registered>> handlers = new IdentityHashMap<HandlerList, List<Registered>>();

	private static final class Registered {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler info;

		Registered(Plugin plugin, Listener listener, Method method, EventHandler info) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.info = info;
		}
	}

	public PluginManager(Server server) {
		this.server = server;
	}

	// ---- plug-ins

	// Host extra: reads plugin.yml from the loader, creates the main class and initialises it (not enabled yet)
	public JavaPlugin loadPlugin(ClassLoader parent) {
		ClassLoader loader = ownLoader(parent);
		PluginDescriptionFile desc;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if (in == null) {
				throw new IllegalArgumentException("No plugin.yml on the class path");
			}
			desc = new PluginDescriptionFile(in);
		} catch (IOException ex) {
			throw new IllegalArgumentException("Cannot read plugin.yml", ex);
		}
		JavaPlugin plugin;
		try {
			plugin = Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("Cannot create main class " + desc.getMain(), ex);
		}
		add(plugin, desc, loader);
		return plugin;
	}

	// Host extra: adds a plug-in object built by the host (another plug-in's stand-in) and enables it
	public <T extends JavaPlugin> T registerPlugin(T plugin, String name) {
		add(plugin, new PluginDescriptionFile(name, "1.0", plugin.getClass().getName()), plugin.getClass().getClassLoader());
		enablePlugin(plugin);
		return plugin;
	}

	// As a server does, each load gets a class loader of its own over the folder or jar holding
	// plugin.yml, so a plug-in loaded again after a disable starts with fresh static state.
	private static ClassLoader ownLoader(ClassLoader parent) {
		URL yml = parent.getResource("plugin.yml");
		if (yml == null) {
			return parent;
		}
		String s = yml.toString();
		try {
			URL root = new URL(s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - "plugin.yml".length()));
			return new URLClassLoader(new URL[] { root }, parent) {
				// Classes are looked up in this loader before its parent, unlike Bukkit's
				// parent-first plug-in loader; the parent here can also see the plug-in's classes,
				// so parent-first lookup would hand back the classes of the earlier load.
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					synchronized (getClassLoadingLock(name)) {
						Class<?> c = findLoadedClass(name);
						if (c != null) {
							return c;
						}
						try {
							return findClass(name);
						} catch (ClassNotFoundException ex) {
							return super.loadClass(name, resolve);
						}
					}
				}
			};
		} catch (MalformedURLException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	private void add(JavaPlugin plugin, PluginDescriptionFile desc, ClassLoader loader) {
		Plugin old = plugins.get(desc.getName());
		if (old != null && old.isEnabled()) {
			throw new IllegalArgumentException("Plugin " + desc.getName() + " is already loaded");
		}
		commands.removeIf(c -> c.getPlugin() == old);
		plugin.init(server, desc, new File(server.getWorldContainer(), "plugins" + File.separator + desc.getName()), loader);
		plugins.put(desc.getName(), plugin);
		// Commands are registered here at load time, before the plug-in is enabled, while Bukkit
		// registers the plugin.yml commands only when it enables the plug-in.
		for (Map.Entry<String, Map<String, Object>> e : desc.getCommands().entrySet()) {
			Map<String, Object> m = e.getValue();
			PluginCommand cmd = new PluginCommand(e.getKey(), plugin);
			cmd.setDescription(m.get("description") == null ? "" : m.get("description").toString());
			cmd.setUsage(m.get("usage") == null ? "" : m.get("usage").toString());
			List<String> aliases = new ArrayList<String>();
			Object a = m.get("aliases");
			for (Object o : a instanceof List ? (List<?>) a : a == null ? new ArrayList<Object>() : Arrays.asList(a)) {
				aliases.add(o.toString());
			}
			cmd.setAliases(aliases);
			cmd.setPermission(m.get("permission") == null ? null : m.get("permission").toString());
			cmd.setPermissionMessage(m.get("permission-message") == null ? null : m.get("permission-message").toString());
			commands.add(cmd);
		}
		plugin.onLoad();
	}

	public Plugin getPlugin(String name) {
		// Bukkit looks the name up with spaces turned into underscores; this stub matches the name
		// exactly.
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public boolean isPluginEnabled(String name) {
		return isPluginEnabled(getPlugin(name));
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
	}

	public void enablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			try {
				((JavaPlugin) plugin).setEnabled(true);
			} catch (Throwable ex) {
				System.err.println("[SEVERE] Error occurred while enabling " + plugin.getName() + " (Is it up to date?)");
				ex.printStackTrace();
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			try {
				((JavaPlugin) plugin).setEnabled(false);
			} catch (Throwable ex) {
				System.err.println("[SEVERE] Error occurred while disabling " + plugin.getName() + " (Is it up to date?)");
				ex.printStackTrace();
			}
			server.getScheduler().cancelTasks(plugin);
			for (List<Registered> list : handlers.values()) {
				list.removeIf(r -> r.plugin == plugin);
			}
			// Bukkit also unregisters the plug-in's outgoing channels and its services here; this
			// stub clears only the incoming channels.
			server.getMessenger().unregisterIncomingPluginChannel(plugin);
		}
	}

	// Last loaded first
	public void disablePlugins() {
		List<Plugin> list = new ArrayList<Plugin>(plugins.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			disablePlugin(list.get(i));
		}
	}

	// ---- events

	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		}
		Set<Method> methods = new LinkedHashSet<Method>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			EventHandler eh = m.getAnnotation(EventHandler.class);
			// A handler method with a wrong signature is skipped silently here, while Bukkit logs
			// a severe message naming the method before it skips it.
			if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				continue;
			}
			m.setAccessible(true);
			HandlerList list = handlerList(m.getParameterTypes()[0]);
			handlers.computeIfAbsent(list, k -> new ArrayList<Registered>()).add(new Registered(plugin, listener, m, eh));
		}
	}

	// Host extra: behind HandlerList.unregisterAll
	public void unregister(Listener listener) {
		for (List<Registered> list : handlers.values()) {
			list.removeIf(r -> r.listener == listener);
		}
	}

	private static HandlerList handlerList(Class<?> type) {
		for (Class<?> c = type; c != null && c != Event.class; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("getHandlerList");
				if (Modifier.isStatic(m.getModifiers())) {
					m.setAccessible(true);
					return (HandlerList) m.invoke(null);
				}
			} catch (NoSuchMethodException ex) {
				// look in the superclass
			} catch (ReflectiveOperationException ex) {
				throw new IllegalPluginAccessException(ex.toString());
			}
		}
		throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
	}

	public void callEvent(Event event) {
		List<Registered> list = handlers.get(event.getHandlers());
		if (list == null) {
			return;
		}
		List<Registered> sorted = new ArrayList<Registered>(list);
		sorted.sort((a, b) -> a.info.priority().compareTo(b.info.priority()));
		for (Registered r : sorted) {
			if (!r.method.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			if (r.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
				continue;
			}
			try {
				r.method.invoke(Modifier.isStatic(r.method.getModifiers()) ? null : r.listener, event);
			} catch (InvocationTargetException ex) {
				System.err.println("[SEVERE] Could not pass event " + event.getEventName() + " to " + r.plugin.getName());
				ex.getCause().printStackTrace();
			} catch (IllegalAccessException ex) {
				// Bukkit wraps such a failure in an EventException and logs it like a handler's
				// exception; this stub throws it to the caller.
				throw new IllegalStateException(ex);
			}
		}
	}

	// ---- commands (host extras)

	// By name or alias (any case), or as "plugin:name"
	public PluginCommand getPluginCommand(String label) {
		String l = label.toLowerCase();
		String prefix = null;
		if (l.contains(":")) {
			prefix = l.substring(0, l.indexOf(':'));
			l = l.substring(l.indexOf(':') + 1);
		}
		for (PluginCommand c : commands) {
			if (prefix != null && !c.getPlugin().getName().toLowerCase().equals(prefix)) {
				continue;
			}
			if (c.getName().equalsIgnoreCase(l)) {
				return c;
			}
		}
		for (PluginCommand c : commands) {
			if (prefix == null || c.getPlugin().getName().toLowerCase().equals(prefix)) {
				for (String a : c.getAliases()) {
					if (a.equalsIgnoreCase(l)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	// A command line without the leading "/"; an unknown command tells the sender and gives false
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		String label = args[0].toLowerCase();
		PluginCommand cmd = label.isEmpty() ? null : getPluginCommand(label);
		if (cmd == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			cmd.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
		} catch (Throwable ex) {
			System.err.println("[SEVERE] Unhandled exception executing command '" + commandLine + "' in plugin " + cmd.getPlugin().getName());
			ex.printStackTrace();
			sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
		}
		return true;
	}

	// Completions for the last word of a command line ("bw st" -> subcommands; "b" -> command labels)
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
		List<String> result = new ArrayList<String>();
		int space = line.indexOf(' ');
		if (space < 0) {
			for (PluginCommand c : commands) {
				List<String> labels = new ArrayList<String>(c.getAliases());
				labels.add(0, c.getName());
				for (String l : labels) {
					if (l.toLowerCase().startsWith(line.toLowerCase()) && !result.contains(l)) {
						result.add(l);
					}
				}
			}
			return result;
		}
		String label = line.substring(0, space).toLowerCase();
		PluginCommand cmd = getPluginCommand(label);
		if (cmd == null || !cmd.testPermissionSilent(sender)) {
			return result;
		}
		try {
			List<String> l = cmd.tabComplete(sender, label, line.substring(space + 1).split(" ", -1));
			return l == null ? result : l;
		} catch (Throwable ex) {
			System.err.println("[SEVERE] Exception when " + sender.getName() + " attempted to tab complete " + commandLine);
			ex.printStackTrace();
			sender.sendMessage("\u00a7cAn internal error occurred while attempting to tab-complete this command");
			return result;
		}
	}
}
