/*
 * Keeps each player's two selected positions (pos1, pos2) and makes regions from them.
 */
package me.ObsaZo.Bedwars.Regions;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Positions are keyed by player UUID, copied when set, and kept until overwritten; nothing here
 * removes them.
 */
public class RegionManager {

	private static final HashMap<UUID, Location> pos1 = new HashMap<>();
	private static final HashMap<UUID, Location> pos2 = new HashMap<>();

	public static void setPos1(Player p, Location loc) {
		pos1.put(p.getUniqueId(), loc.clone());
	}

	public static void setPos2(Player p, Location loc) {
		pos2.put(p.getUniqueId(), loc.clone());
	}

	public static boolean hasAllPos(Player p) {
		return pos1.containsKey(p.getUniqueId()) && pos2.containsKey(p.getUniqueId());
	}

	/**
	 * A position the player has not set comes through as null, which the overload below turns into
	 * a RegionException.
	 */
	public static Region createRegion(Player p) throws RegionException {
		return createRegion(pos1.get(p.getUniqueId()), pos2.get(p.getUniqueId()));
	}

	/**
	 * The null check runs before the world check, so a missing position always gives "Both
	 * positions must be set".
	 */
	public static Region createRegion(Location a, Location b) throws RegionException {
		if (a == null || b == null) throw new RegionException("Both positions must be set");
		if (a.getWorld() == null || b.getWorld() == null || !a.getWorld().getName().equals(b.getWorld().getName())) {
			throw new RegionException("Both positions must be in the same world");
		}
		return new Region(a, b);
	}

}
