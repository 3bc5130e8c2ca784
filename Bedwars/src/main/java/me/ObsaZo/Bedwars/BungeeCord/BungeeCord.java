package me.ObsaZo.Bedwars.BungeeCord;

import java.util.ArrayList;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Used to get BungeeCord Servers
 *
 */
public class BungeeCord {
	
	private static ArrayList<Server> servers = new ArrayList<>();
	
	private static Server currentServer;
	
	/**
	 * Check if BungeeCord support is enabled in the config
	 * 
	 * @return if BungeeCord is enabled
	 */
	public static boolean isConfigEnabled() {
		return Config.getConfig().getBoolean("bungeecord.enable");
	}
	
	/**
	 * Send player to a BungeeCord server
	 * 
	 * @param p player to send
	 * @param s BungeeCord server
	 */
	public static void sendPlayer(Player p, Server s) {
		if(s == null) {
			return;
		}
		BungeeMessaging.sendMessage(p, "Connect", s.getName());
	}
	
	/**
	 * Kick a player from BungeeCord
	 * 
	 * @param p player to kick
	 * @param reason for kicking
	 */
	public static void kickPlayer(Player p, String reason) {
		BungeeMessaging.sendMessage(p, "KickPlayer", reason);
	}
	
	/**
	 * Update a server PlayerCount
	 * 
	 * @param s server to update
	 */
	public static void updatePlayerCount(Server s) {
		BungeeMessaging.sendMessage("PlayerCount", s.getName());
	}
	
	/**
	 * Update IP and Port of a server
	 * 
	 * @param s server to update
	 */
	public static void updateIP(Server s) {
		BungeeMessaging.sendMessage("ServerIP", s.getName());
	}
	
	/**
	 * Update the BungeeCord server list
	 */
	public static void updateServers() {
		BungeeMessaging.sendMessage("GetServers");
	}
	
	/**
	 * Request the current BungeeCord server
	 */
	static void updateCurrentServer() {
		BungeeMessaging.sendMessage("GetServer");
	}
	
	/**
	 * Replace the server list with the servers from a BungeeCord server list
	 * 
	 * @param s comma separated server names
	 */
	static void setServers(String s) {
		servers.clear();
		if(!s.isEmpty()) {
			for(String name : s.split(", ")) {
				servers.add(new Server(name));
			}
		}
	}
	
	static void setCurrent(Server s) {
		currentServer = s;
	}
	
	/**
	 * Get a server from name
	 * 
	 * @param name of server
	 */
	public static Server getServer(String name) {
		for(Server s : servers) {
			if(s.getName().equalsIgnoreCase(name)) {
				return s;
			}
		}
		return null;
	}

	static {
		if(ObsaZo.isPluginRunning()) {
			updateServers();
			updateCurrentServer();
			Config.getConfig().check("bungeecord.enable", false);
			
			Bukkit.getScheduler().scheduleSyncRepeatingTask(ObsaZo.getPlugin(), new Runnable() {
				
				@Override
				public void run() {
					BungeeCord.updateServers();
				}
			}, 20*60, 20*60);
		}
	}
}
