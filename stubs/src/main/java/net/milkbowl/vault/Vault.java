/*
 * Stand-in for the Vault plug-in: the real one hands out an economy service; here the plug-in
 * itself is the economy, a balance per player UUID kept in memory.
 */
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

	private final Map<UUID, Double> balances = new HashMap<>();

	public boolean depositPlayer(OfflinePlayer p, double amount) {
		if (amount < 0) return false;
		balances.put(p.getUniqueId(), getBalance(p) + amount);
		return true;
	}

	// False (nothing taken) when the balance is too small
	public boolean withdrawPlayer(OfflinePlayer p, double amount) {
		if (amount < 0 || getBalance(p) < amount) return false;
		balances.put(p.getUniqueId(), getBalance(p) - amount);
		return true;
	}

	public double getBalance(OfflinePlayer p) {
		return balances.getOrDefault(p.getUniqueId(), 0D);
	}

	public String currencyNameSingular() {
		return "Dollar";
	}

	public String currencyNamePlural() {
		return "Dollars";
	}
}
