/*
 * Wraps the MusicParty plugin to ask whether a player listens to the party music and to let the
 * player join or leave it; every method first calls check(), which caches the plugin instance and
 * returns false (doing nothing) when the plugin is disabled.
 */
package me.ObsaZo.Bedwars.MusicParty;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MusicParty {

	private static net.musicparty.MusicParty api;

	public static boolean isPlaying(Player p) {
		if (!check()) return false;
		return api.isListening(p);
	}

	public static void join(Player p) {
		if (!check()) return;
		api.addListener(p);
	}

	public static void leave(Player p) {
		if (!check()) return;
		api.removeListener(p);
	}

	public static boolean check() {
		if (Bukkit.getPluginManager().isPluginEnabled("MusicParty")) {
			if (api == null) api = (net.musicparty.MusicParty) Bukkit.getPluginManager().getPlugin("MusicParty");
			return true;
		}
		return false;
	}

}
