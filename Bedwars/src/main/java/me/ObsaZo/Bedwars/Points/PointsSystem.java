package me.ObsaZo.Bedwars.Points;

import org.bukkit.entity.Player;

/**
 * A points plugin that PointsManager can pay rewards through
 */
public interface PointsSystem {

	boolean add(Player p, double amount, String reason);

	boolean remove(Player p, double amount, String reason);

	double getBalance(Player p);

	String getCurrencySingular(Player p);

	String getCurrencyPlural(Player p);

	/**
	 * @return the name the plugin is registered under
	 */
	String getPluginName();

}
