/* Stand-in for the Bukkit API's Player (Minecraft 1.12 era), a plain class (CraftPlayer extends it):
 * an online player with name/UUID (from the name, as offline-mode servers do), permissions (op, or
 * nodes granted with the host extra addPermission, else the plugin.yml default), game state and all
 * it receives, kept for the host: messages, action bars, titles, plugin messages, sounds, kick. */
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public class Player extends HumanEntity implements OfflinePlayer {
	private final Server server;
	private boolean online, op, flying, allowFlight, sneaking;
	private String displayName, listName, kickMessage;
	private int level, food = 20;
	private float exp;
	private Scoreboard scoreboard;
	private final Set<String> permissions = new HashSet<>();
	private final Set<UUID> hidden = new HashSet<>();
	private final List<String> messages = new ArrayList<>(), actionBars = new ArrayList<>(), sounds = new ArrayList<>();
	private final List<String[]> titles = new ArrayList<>();
	private final List<Map.Entry<String, byte[]>> pluginMessages = new ArrayList<>();
	private final Spigot spigot = new Spigot();

	public Player(Server server, String name) {
		super(EntityType.PLAYER, name);
		this.server = server;
		this.uuid = Server.offlineId(name);
		this.scoreboard = server.getScoreboardManager().getMainScoreboard();
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	// ---- host extras for the server

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setLocationSilently(Location l) {
		location = l.clone();
	}

	public void setKickMessage(String message) {
		kickMessage = message;
	}

	public String getKickMessage() {
		return kickMessage;
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<String> getActionBars() {
		return actionBars;
	}

	// host extra: the names of the sounds played to the player
	public List<String> getSounds() {
		return sounds;
	}

	// each title as {title, subtitle}
	public List<String[]> getTitles() {
		return titles;
	}

	// each plugin message as channel -> bytes
	public List<Map.Entry<String, byte[]>> getPluginMessages() {
		return pluginMessages;
	}

	public void addPermission(String node) {
		permissions.add(node.toLowerCase());
	}

	// respawn after death: full health at the world's spawn, PlayerRespawnEvent decides where
	public void respawn() {
		setHealth(getMaxHealth());
		food = 20;
		setFireTicks(0);
		for (org.bukkit.potion.PotionEffect e : getActivePotionEffects())
			removePotionEffect(e.getType());
		PlayerRespawnEvent e = new PlayerRespawnEvent(this, getWorld().getSpawnLocation(), false);
		server.getPluginManager().callEvent(e);
		move(e.getRespawnLocation());
	}

	// ---- CommandSender

	@Override
	public void sendMessage(String message) {
		if (message != null)
			messages.add(message);
	}

	@Override
	public boolean hasPermission(String node) {
		// Ops pass every node here, and a granted "*" or "x.*" node acts as a wildcard; in Bukkit
		// an op still lacks nodes defaulting to false or not-op unless granted, and wildcards need
		// a permission plugin.
		if (op)
			return true;
		String n = node.toLowerCase();
		for (String p : permissions)
			if (p.equals(n) || p.equals("*") || p.endsWith(".*") && n.startsWith(p.substring(0, p.length() - 1)) || server.isChild(p, n))
				return true;
		return server.permissionDefault(n, false);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public void setOp(boolean op) {
		this.op = op;
	}

	// "/..." runs as a command (after PlayerCommandPreprocessEvent), anything else is chat
	public void chat(String msg) {
		if (msg.startsWith("/")) {
			PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(this, msg);
			server.getPluginManager().callEvent(e);
			if (!e.isCancelled())
				server.dispatchCommand(this, e.getMessage().substring(1));
			return;
		}
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(false, this, msg, new LinkedHashSet<Player>(server.getOnlinePlayers()));
		server.getPluginManager().callEvent(e);
		if (e.isCancelled())
			return;
		String line = String.format(e.getFormat(), getDisplayName(), e.getMessage());
		for (Player p : e.getRecipients())
			p.sendMessage(line);
		server.getConsoleSender().sendMessage(line);
	}

	public Spigot spigot() {
		return spigot;
	}

	public class Spigot {
		public void sendMessage(BaseComponent... components) {
			sendMessage(ChatMessageType.CHAT, components);
		}

		public void sendMessage(ChatMessageType position, BaseComponent... c) {
			String text = BaseComponent.toLegacyText(c);
			if (position == ChatMessageType.ACTION_BAR) {
				actionBars.add(text);
			} else {
				messages.add(text);
			}
		}
	}

	public void sendTitle(String title, String subtitle) {
		sendTitle(title, subtitle, 10, 70, 20);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		// Fade, stay and fade-out times are ignored; only the two texts are recorded.
		titles.add(new String[] { title, subtitle });
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		// Recorded for any channel; Bukkit throws unless the plugin registered the outgoing
		// channel, and sends only on channels the client listens to.
		pluginMessages.add(new AbstractMap.SimpleEntry<>(channel, message.clone()));
	}

	public void kickPlayer(String message) {
		kickMessage = message;
		server.removePlayer(this);
	}

	public InetSocketAddress getAddress() {
		// A fixed loopback address with a port from the name's hash, unlike Bukkit, which gives
		// the player's real connection address.
		return new InetSocketAddress("127.0.0.1", 50000 + Math.abs(getName().hashCode() % 10000));
	}

	// ---- moving

	@Override
	public boolean teleport(Location to, TeleportCause cause) {
		if (!online) {
			location = to.clone();
			return true;
		}
		PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
		server.getPluginManager().callEvent(e);
		if (e.isCancelled() || e.getTo() == null)
			return false;
		return move(e.getTo());
	}

	// an online player stays in its world's entity list, alive or dead
	@Override
	protected boolean move(Location to) {
		org.bukkit.World from = getWorld();
		location = to.clone();
		if (online) {
			if (from != null && from != getWorld())
				from.removeEntity(this);
			getWorld().addEntity(this);
		}
		return true;
	}

	@Override
	public double getEyeHeight() {
		return sneaking ? 1.54 : 1.62;
	}

	// ---- names, visibility

	public String getDisplayName() {
		return displayName == null ? getName() : displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getPlayerListName() {
		return listName == null ? getName() : listName;
	}

	public void setPlayerListName(String name) {
		listName = name;
	}

	public void hidePlayer(Player p) {
		hidden.add(p.getUniqueId());
	}

	public void hidePlayer(Plugin plugin, Player p) {
		hidePlayer(p);
	}

	public void showPlayer(Player p) {
		hidden.remove(p.getUniqueId());
	}

	public void showPlayer(Plugin plugin, Player p) {
		showPlayer(p);
	}

	public boolean canSee(Player p) {
		return !hidden.contains(p.getUniqueId());
	}

	// ---- game state

	@Override
	public void setGameMode(GameMode mode) {
		super.setGameMode(mode);
		allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
		flying = mode == GameMode.SPECTATOR || flying && allowFlight;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight)
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = value;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight)
			flying = false;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	/**
	 * Ignored, like setCompassTarget, setPlayerTime, setPlayerWeather and updateInventory below;
	 * Bukkit applies each to the player's client.
	 */
	public void setSprinting(boolean sprinting) {
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getFoodLevel() {
		return food;
	}

	public void setFoodLevel(int value) {
		food = value;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		if (scoreboard == null)
			throw new IllegalArgumentException("Scoreboard cannot be null");
		this.scoreboard = scoreboard;
	}

	public void setCompassTarget(Location l) {
	}

	public void setPlayerTime(long time, boolean relative) {
	}

	public void setPlayerWeather(WeatherType type) {
	}

	public void updateInventory() {
	}

	public void playSound(Location l, Sound sound, float volume, float pitch) {
		sounds.add(sound.name());
	}

	/**
	 * Does nothing and records no name, unlike the Sound overload above; Bukkit plays the named
	 * sound to the player.
	 */
	public void playSound(Location l, String sound, float volume, float pitch) {
	}

	// a player is the same player by UUID, as on a server
	@Override
	public boolean equals(Object o) {
		return o instanceof Player && ((Player) o).getUniqueId().equals(getUniqueId());
	}

	@Override
	public int hashCode() {
		return getUniqueId().hashCode();
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + getName() + "}";
	}
}
