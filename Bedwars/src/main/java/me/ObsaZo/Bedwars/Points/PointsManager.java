/*
 * Decides once, when the class loads, which points systems are usable, based on whether their
 * plugins are enabled, and sends every operation to the first one in the order PointsAPI,
 * PlayerPoints, Vault, TimoliaPixels. Each public method checks isActive first and returns false,
 * zero, null or the plural name when nothing is enabled. Only give also messages the player and
 * records statistics.
 */
package me.ObsaZo.Bedwars.Points;

import java.util.ArrayList;
import java.util.List;

import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Statistics.Statistics;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Deals with the different point systems
 *
 */
public class PointsManager {
	
	/**
	 * Filled only in the static block, so a plugin enabled after this class loads is never added.
	 */
	private static List<PointsSystem> active;
	
	static {
		if(active == null) {
			active = new ArrayList<PointsSystem>();
			
			addIfEnabled(new PointsAPI());
			addIfEnabled(new PlayerPoints());
			addIfEnabled(new Vault());
			addIfEnabled(new TimoliaPixels());
		}
	}
	
	public static boolean give(Player p, double amount, String reason) {
		if(!isActive()) {
			return false;
		}
		
		// Only the first active system is charged; the others are reachable only through
		// getSystem.
		if(active.get(0).add(p, amount, reason)) {
			// The message, its currency name and the statistics use the rounded amount, so 1.2
			// shows "1" with the singular name.
			Messages.info(p, "points.get", (int) Math.round(amount), getCurrency(p, Math.round(amount)));
			
			Statistics.addPoints(p, (int) Math.round(amount));
			
			return true;
		}
		
		return false;
	}
	
	public static boolean remove(Player p, double amount, String reason) {
		if(!isActive()) {
			return false;
		}
		
		return active.get(0).remove(p, amount, reason);
	}
	
	public static String getCurrency(Player p, double amount) {
		if(!isActive()) {
			return Messages.msg(p, "points.plural");
		}
		
		// This is an exact comparison, so 1.0 gets the singular name while 0 or 2 get the plural;
		// give passes the rounded amount, so 0.6 counts as 1.
		if(amount == 1) {
			return active.get(0).getCurrencySingular(p);  
		} else {
			return active.get(0).getCurrencyPlural(p);
		}
	}
	
	public static boolean has(Player p, double amount) {
		if(!isActive()) {
			return false;
		}
		
		// The amount is compared unrounded, so a balance of 5 covers 5.0 but not 5.2.
		return active.get(0).getBalance(p) >= amount;
	}
	
	public static double get(Player p) {
		if(!isActive()) {
			return 0;
		}
		
		return active.get(0).getBalance(p);
	}
	
	public static PointsSystem getSystem(String pluginname) {
		if(!isActive()) {
			return null;
		}
		
		for(PointsSystem system : active) {
			// Names match without regard to case.
			if(system.getPluginName().equalsIgnoreCase(pluginname)) {
				return system;
			}
		}
		
		return null;
	}
	
	public static boolean isActive(String pluginname) {
		if(!isActive()) {
			return false;
		}
		
		for(PointsSystem system : active) {
			if(system.getPluginName().equalsIgnoreCase(pluginname)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean isActive() {
		return active != null && !active.isEmpty();
	}
	
	private static void addIfEnabled(PointsSystem system) {
		if(Bukkit.getPluginManager().isPluginEnabled(system.getPluginName())) {
			active.add(system);
		}
	}
	
}
