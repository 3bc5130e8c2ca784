/* Stand-in for the Bukkit API's Server (Minecraft 1.12 era), a plain class here: worlds, online
 * players, the plug-in manager, scheduler, messenger, console and scoreboards. CraftServer (package
 * v1_12_R1) extends it. Host extras for the start and the tests: addPlayer, removePlayer, tick,
 * tabComplete, shutdown and permission defaults read from the plug-ins' plugin.yml. Like a server
 * it keeps the names of the players who have played in its folder (usercache.txt) and saves its
 * worlds when it shuts down. */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Merchant;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File root;
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler;
	private final Messenger messenger;
	private final ConsoleCommandSender console;
	private final List<World> worlds = new ArrayList<>();
	private final List<Player> online = new ArrayList<>();
	private final Map<UUID, String> knownNames = new HashMap<>();
	private final File userCache;
	private final Logger logger = Logger.getLogger("Minecraft");
	private Map<String, Map<String, Object>> permissions;
	private int permissionSources = -1;
	private String motd = "A Minecraft Server";
	/**
	 * Fixed at 20 with no way to change it here; a real server reads max-players from
	 * server.properties.
	 */
	private int maxPlayers = 20;

	public Server(File root) {
		this.root = root;
		Bukkit.setServer(this);
		pluginManager = new PluginManager(this);
		scheduler = new BukkitScheduler();
		messenger = new Messenger();
		console = new ConsoleCommandSender(this);
		userCache = new File(root, "usercache.txt");
		try {
			if (userCache.isFile())
				for (String line : Files.readAllLines(userCache.toPath(), StandardCharsets.UTF_8))
					knownNames.put(UUID.fromString(line.substring(0, 36)), line.substring(37));
		} catch (IOException e) {
			logger.warning("Could not read " + userCache + ": " + e);
		}
	}

	public String getName() {
		return "CraftBukkit";
	}

	public String getVersion() {
		return "git-Bukkit-stand-in (MC: 1.12.2)";
	}

	public Logger getLogger() {
		return logger;
	}

	public String getMotd() {
		return motd;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		return pluginManager.dispatchCommand(sender, commandLine);
	}

	// host extra
	public List<String> tabComplete(CommandSender sender, String line) {
		return pluginManager.tabComplete(sender, line);
	}

	public int broadcastMessage(String message) {
		for (Player p : getOnlinePlayers())
			p.sendMessage(message);
		console.sendMessage(message);
		return online.size();
	}

	/**
	 * Online players stay in the list and no PlayerQuitEvent fires here, where a real server
	 * disconnects them on shutdown.
	 */
	public void shutdown() {
		pluginManager.disablePlugins();
		for (World w : worlds)
			w.save();
	}

	// ---- players

	public Collection<? extends Player> getOnlinePlayers() {
		// A copy taken now, so it does not follow later joins or quits, unlike CraftBukkit's live
		// unmodifiable view.
		return Collections.unmodifiableList(new ArrayList<>(online));
	}

	public Player getPlayerExact(String name) {
		for (Player p : online)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		// Takes the first online player whose name has the prefix; CraftBukkit picks the one whose
		// name length is closest to the prefix's length.
		for (Player p : online)
			if (found == null && p.getName().toLowerCase().startsWith(name.toLowerCase()))
				found = p;
		return found;
	}

	public Player getPlayer(UUID id) {
		for (Player p : online)
			if (p.getUniqueId().equals(id))
				return p;
		return null;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player p = getPlayer(id);
		return p != null ? p : new Offline(id, knownNames.get(id));
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayerExact(name);
		return p != null ? p : new Offline(offlineId(name), name);
	}

	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/* host extra: a player logs in and joins at the first world's spawn (PlayerLoginEvent, then
	 * PlayerJoinEvent). A refused login returns the player offline with its kick message kept. */
	public CraftPlayer addPlayer(String name) {
		Player old = getPlayerExact(name);
		if (old instanceof CraftPlayer)
			return (CraftPlayer) old;
		if (worlds.isEmpty())
			createWorld(new WorldCreator("world"));
		CraftPlayer p = new CraftPlayer(this, name);
		if (!name.equals(knownNames.put(p.getUniqueId(), name))) {
			List<String> lines = new ArrayList<>();
			knownNames.forEach((id, n) -> lines.add(id + " " + n));
			try {
				Files.write(userCache.toPath(), lines, StandardCharsets.UTF_8);
			} catch (IOException e) {
				logger.warning("Could not write " + userCache + ": " + e);
			}
		}
		p.setLocationSilently(worlds.get(0).getSpawnLocation());
		PlayerLoginEvent login = new PlayerLoginEvent(p, "localhost", InetAddress.getLoopbackAddress());
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			p.setKickMessage(login.getKickMessage());
			return p;
		}
		online.add(p);
		p.setOnline(true);
		p.getWorld().addEntity(p);
		PlayerJoinEvent join = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game");
		pluginManager.callEvent(join);
		if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty())
			broadcastMessage(join.getJoinMessage());
		return p;
	}

	// host extra: the player quits (PlayerQuitEvent, then it leaves its world and the online list)
	public void removePlayer(Player p) {
		if (!online.contains(p))
			return;
		p.closeInventory();
		PlayerQuitEvent quit = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
		pluginManager.callEvent(quit);
		online.remove(p);
		p.getWorld().removeEntity(p);
		((CraftPlayer) p).setOnline(false);
		if (quit.getQuitMessage() != null && !quit.getQuitMessage().isEmpty())
			broadcastMessage(quit.getQuitMessage());
	}

	// host extra: advances the server by some ticks (entity ticks such as TNT fuses, then the scheduler)
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			for (World w : getWorlds())
				w.tick();
			scheduler.tick();
		}
	}

	// ---- worlds

	public File getWorldContainer() {
		return root;
	}

	public List<World> getWorlds() {
		return new ArrayList<>(worlds);
	}

	public World getWorld(String name) {
		if (name == null)
			throw new IllegalArgumentException("Name cannot be null");
		for (World w : worlds)
			if (w.getName().equalsIgnoreCase(name))
				return w;
		return null;
	}

	// loads the world from <container>/<name>/level.txt when that file is there, else makes an empty one
	public World createWorld(WorldCreator creator) {
		World w = getWorld(creator.name());
		if (w != null)
			return w;
		File folder = new File(root, creator.name());
		folder.mkdirs();
		// No WorldInitEvent or WorldLoadEvent is fired here, unlike CraftBukkit.
		w = new World(this, creator.name(), folder);
		worlds.add(w);
		w.load();
		return w;
	}

	// refused for the main world and a world with players in it; saving writes level.txt
	public boolean unloadWorld(World w, boolean save) {
		// No WorldUnloadEvent is fired here, so no plug-in can cancel the unload as it can on
		// CraftBukkit.
		if (w == null || !worlds.contains(w) || worlds.get(0) == w || !w.getPlayers().isEmpty())
			return false;
		if (save)
			w.save();
		worlds.remove(w);
		w.setLoaded(false);
		return true;
	}

	public boolean unloadWorld(String name, boolean save) {
		return unloadWorld(getWorld(name), save);
	}

	// ---- inventories

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size % 9 != 0 || size <= 0 || size > 54)
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		return new Inventory(owner, InventoryType.CHEST, size, title);
	}

	public Inventory createInventory(InventoryHolder owner, InventoryType type) {
		return createInventory(owner, type, null);
	}

	public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
		return new Inventory(owner, type, type.getDefaultSize(), title);
	}

	public Merchant createMerchant(String title) {
		return new Merchant(title);
	}

	// ---- permissions: a node not granted to a player falls back to its plugin.yml default (op if none)

	public boolean permissionDefault(String node, boolean op) {
		Map<String, Map<String, Object>> all = getPermissionInfo();
		String n = node.toLowerCase();
		if (all.containsKey(n))
			return defaultValue(all.get(n).get("default"), op);
		// Only direct children of a node are followed, where Bukkit also follows children of
		// children.
		for (Map.Entry<String, Map<String, Object>> e : all.entrySet())
			if (isChild(e.getKey(), n) && defaultValue(e.getValue().get("default"), op))
				return true;
		return op;
	}

	// whether granting parent (per plugin.yml children) grants child
	public boolean isChild(String parent, String child) {
		Map<String, Object> info = getPermissionInfo().get(parent.toLowerCase());
		Object children = info == null ? null : info.get("children");
		if (children instanceof Map)
			return Boolean.TRUE.equals(((Map<?, ?>) children).get(child.toLowerCase()));
		return children instanceof List && ((List<?>) children).contains(child.toLowerCase());
	}

	private static boolean defaultValue(Object d, boolean op) {
		String v = d == null ? "op" : d.toString().toLowerCase();
		switch (v) {
		case "true":
			return true;
		case "false":
			return false;
		case "not op": case "!op": case "notop": case "!operator": case "not operator":
			return !op;
		// "!admin", "notadmin" and unknown words land here and give op; Bukkit reads the first two
		// as not op and rejects a plugin.yml with an unknown default.
		default:
			return op;
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissionInfo() {
		List<Plugin> plugins = Arrays.asList(pluginManager.getPlugins());
		if (permissions != null && permissionSources == plugins.size())
			return permissions;
		Map<String, Map<String, Object>> map = new HashMap<>();
		for (Plugin pl : plugins)
			try (InputStream in = pl.getResource("plugin.yml")) {
				Object doc = in == null ? null : new Yaml().load(in);
				Object perms = doc instanceof Map ? ((Map<String, Object>) doc).get("permissions") : null;
				if (perms instanceof Map)
					for (Map.Entry<String, Object> e : ((Map<String, Object>) perms).entrySet()) {
						Map<String, Object> info = new HashMap<>();
						if (e.getValue() instanceof Map)
							for (Map.Entry<String, Object> i : ((Map<String, Object>) e.getValue()).entrySet())
								info.put(i.getKey(), i.getValue());
						map.put(e.getKey().toLowerCase(), info);
					}
			} catch (Exception e) {
				logger.warning("Could not read the permissions of " + pl.getName() + ": " + e);
			}
		permissions = map;
		permissionSources = plugins.size();
		return map;
	}

	// a player known by UUID (and maybe name) who is not online
	private static final class Offline implements OfflinePlayer {
		private final UUID id;
		private final String name;

		Offline(UUID id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return id;
		}

		public boolean isOnline() {
			return false;
		}

		public Player getPlayer() {
			return null;
		}

		public boolean isOp() {
			// Always false here; Bukkit's offline players report whether they are on the server's
			// op list.
			return false;
		}
	}
}
