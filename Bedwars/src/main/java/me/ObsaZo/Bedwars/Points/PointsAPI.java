/*
 * Pays and charges points through the plugin registered under getPluginName(), looking it up and
 * casting it again on every call and addressing players by UUID. The reason argument is not passed
 * on, amounts go through unrounded, and the currency names are the player's own translations of
 * points.singular and points.plural.
 */
package me.ObsaZo.Bedwars.Points;

import me.ObsaZo.Bedwars.Language.Messages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Points system backed by the PointsAPI plugin
 */
class PointsAPI implements PointsSystem {

	/**
	 * Returns whatever the plugin reports for the addition.
	 */
	@Override
	public boolean add(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		de.pointsapi.PointsAPI api = de.pointsapi.PointsAPI.class.cast(plugin);
		
		return api.addPoints(p.getUniqueId(), amount);
	}

	@Override
	public boolean remove(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		de.pointsapi.PointsAPI api = de.pointsapi.PointsAPI.class.cast(plugin);
		
		// False when the player has fewer points than the amount
		return api.removePoints(p.getUniqueId(), amount);
	}

	@Override
	public double getBalance(Player p) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		de.pointsapi.PointsAPI api = de.pointsapi.PointsAPI.class.cast(plugin);
		
		return api.getPoints(p.getUniqueId());
	}

	@Override
	public String getCurrencySingular(Player p) {
		return Messages.msg(p, "points.singular");
	}

	@Override
	public String getCurrencyPlural(Player p) {
		return Messages.msg(p, "points.plural");
	}

	@Override
	public String getPluginName() {
		return "PointsAPI";
	}
	
}
