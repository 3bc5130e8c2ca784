/*
 * Pays and charges through the economy of the plugin registered under getPluginName(), looked up
 * and cast anew on every call; amounts pass through as doubles without rounding, and the reason
 * argument is not used.
 */
package me.ObsaZo.Bedwars.Points;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Points system backed by the economy of the Vault plugin; the currency names come from the
 * economy too
 */
class Vault implements PointsSystem {

	/**
	 * Returns the economy's report of whether the deposit went through.
	 */
	@Override
	public boolean add(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		net.milkbowl.vault.Vault vault = net.milkbowl.vault.Vault.class.cast(plugin);
		
		return vault.depositPlayer(p, amount);
	}

	@Override
	public boolean remove(Player p, double amount, String reason) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		net.milkbowl.vault.Vault vault = net.milkbowl.vault.Vault.class.cast(plugin);
		
		// False when the balance is too small
		return vault.withdrawPlayer(p, amount);
	}

	/**
	 * The balance comes straight from the economy, with no rounding.
	 */
	@Override
	public double getBalance(Player p) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		net.milkbowl.vault.Vault vault = net.milkbowl.vault.Vault.class.cast(plugin);
		
		return vault.getBalance(p);
	}

	/**
	 * The player argument is ignored, so both currency names are the same for everyone.
	 */
	@Override
	public String getCurrencySingular(Player p) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		return net.milkbowl.vault.Vault.class.cast(plugin).currencyNameSingular();
	}

	@Override
	public String getCurrencyPlural(Player p) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin(getPluginName());
		return net.milkbowl.vault.Vault.class.cast(plugin).currencyNamePlural();
	}

	@Override
	public String getPluginName() {
		return "Vault";
	}
	
}
