/*
 * Pays and charges in whole pixels through the plugin registered under getPluginName(), looked up
 * and cast on each call, with players addressed by UUID. The reason argument is dropped, and the
 * currency names are the same fixed English words for every player.
 */
package me.ObsaZo.Bedwars.Points;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Points system backed by the Pixels currency of the TimoliaPixels plugin
 */
class TimoliaPixels implements PointsSystem {

	@Override
	public boolean add(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		de.timolia.pixels.TimoliaPixels pixels = de.timolia.pixels.TimoliaPixels.class.cast(plugin);
		
		// Pixels are whole numbers, so the amount is rounded as for PlayerPoints.
		return pixels.addPixels(p.getUniqueId(), (int) Math.round(amount));
	}

	/**
	 * Rounded with Math.round like add, which rounds halves up: 2.5 charges 3 pixels and 0.4
	 * charges none.
	 */
	@Override
	public boolean remove(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		de.timolia.pixels.TimoliaPixels pixels = de.timolia.pixels.TimoliaPixels.class.cast(plugin);
		
		return pixels.removePixels(p.getUniqueId(), (int) Math.round(amount));
	}

	@Override
	public double getBalance(Player p) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		de.timolia.pixels.TimoliaPixels pixels = de.timolia.pixels.TimoliaPixels.class.cast(plugin);
		
		return pixels.getPixels(p.getUniqueId());
	}

	@Override
	public String getCurrencySingular(Player p) {
		return "Pixel";
	}

	@Override
	public String getCurrencyPlural(Player p) {
		return "Pixels";
	}

	@Override
	public String getPluginName() {
		return "TimoliaPixels";
	}
	
}
