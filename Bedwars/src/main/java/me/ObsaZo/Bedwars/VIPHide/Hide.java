/*
 * Wraps the VIPHide plugin to query, read and toggle a player's disguise; every method first calls
 * check(), which caches the plugin instance and returns false or "" when the plugin is disabled.
 */
package me.ObsaZo.Bedwars.VIPHide;

import me.QuaroLio.VIPHide.VIPHide;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Hide {

	private static VIPHide api;
	
	public static boolean isNicked(Player p) {
		if (!check()) return false;
		return api.isDisguised(p);
	}
	
	public static void toggle(Player p) {
		if (!check()) return;
		if (api.isDisguised(p)) {
			api.undisguise(p);
		} else {
			api.disguise(p);
		}
	}
	
	public static String getNick(Player p) {
		if (!check()) return "";
		return api.getName(p);
	}
	
	public static boolean check() {
		if (Bukkit.getPluginManager().isPluginEnabled("VIPHide")) {
			// The plugin is looked up once and kept, but isPluginEnabled is still tested on every
			// call.
			if (api == null) api = (VIPHide) Bukkit.getPluginManager().getPlugin("VIPHide");
			return true;
		}
		return false;
	}
	
}
