/*
 * Adapts the PlayerPoints plugin's whole-number points API to the PointsSystem interface. Each
 * call looks the plugin up by name and casts it, so it needs that plugin to be loaded at call
 * time. Amounts are rounded before giving or taking, the reason is not passed on, and currency
 * names come from the language messages.
 */
package me.ObsaZo.Bedwars.Points;

import me.ObsaZo.Bedwars.Language.Messages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Points system backed by the PlayerPoints plugin
 */
class PlayerPoints implements PointsSystem {

	@Override
	public boolean add(Player p, double amount, String reason) {
		// The lookup uses getPluginName, the same name PointsManager checks when deciding whether
		// to enable this system.
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		org.black_ixx.playerpoints.PlayerPoints playerPoints = org.black_ixx.playerpoints.PlayerPoints.class.cast(plugin);
		
		// Math.round and then the int cast turn 2.5 into 3 and 2.4 into 2.
		return playerPoints.getAPI().give(p.getUniqueId(), (int) Math.round(amount));
	}

	@Override
	public boolean remove(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		org.black_ixx.playerpoints.PlayerPoints playerPoints = org.black_ixx.playerpoints.PlayerPoints.class.cast(plugin);
		
		return playerPoints.getAPI().take(p.getUniqueId(), (int) Math.round(amount));
	}

	@Override
	public double getBalance(Player p) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		org.black_ixx.playerpoints.PlayerPoints playerPoints = org.black_ixx.playerpoints.PlayerPoints.class.cast(plugin);
		
		// The integer balance from look is widened to double to fit the interface.
		return playerPoints.getAPI().look(p.getUniqueId());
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
		return "PlayerPoints";
	}
	
}
