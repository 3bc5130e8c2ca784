/*
 * Update check. The address of the version service is set in config.yml ("update-url"; %id% is
 * replaced by the resource id); it answers with the newest version as plain text. Without an
 * address nothing is checked. The request runs off the main thread; a newer version or a failure
 * is logged.
 */
package me.ObsaZo.Bedwars.Updater;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Logger.MessageLogger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Updater {

	public Updater(Plugin plugin, int id) {
		this(plugin.getDescription().getVersion(), plugin.getDescription().getName(), plugin, id);
	}

	public Updater(String version, String name, Plugin plugin, int id) {
		Config.getConfig().check("update-url", "", "Address answering with the newest version (%id% = resource id); empty = no update check");
		String address = Config.getConfig().getString("update-url");
		if (address == null || address.trim().isEmpty()) return;
		String url = address.trim().replace("%id%", String.valueOf(id));
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> check(url, version, name));
	}

	private static void check(String address, String version, String name) {
		try {
			URLConnection con = new URL(address).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			String newest;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
				newest = in.readLine();
			}
			if (newest == null || newest.trim().isEmpty()) throw new IllegalStateException("empty answer");
			if (compare(version, newest.trim()) < 0) {
				MessageLogger.log("A new version of " + name + " is available: " + newest.trim() + " (running " + version + ")", true);
			}
		} catch (Exception e) {
			MessageLogger.log("Update check for " + name + " failed: " + e, true);
		}
	}

	// Compares the numbers in two versions one by one, e.g. 1.9 < 1.10
	private static int compare(String a, String b) {
		String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (u != v) return Long.compare(u, v);
		}
		return 0;
	}

}
