/*
 * A box of whole blocks between two corners, both included. Worlds are compared by name.
 */
package me.ObsaZo.Bedwars.Regions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Corners are normalised so that min holds the smallest and max the largest block coordinate on
 * each axis, both in the world of the first corner.
 */
public class Region {

	private final Location min;
	private final Location max;

	/**
	 * Package-private, so regions come from RegionManager.createRegion, which checks both corners
	 * first; e.g. (5, 64, -3) and (2, 70, 1) give min (2, 64, -3) and max (5, 70, 1).
	 */
	Region(Location a, Location b) {
		min = new Location(a.getWorld(), Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()), Math.min(a.getBlockZ(), b.getBlockZ()));
		max = new Location(a.getWorld(), Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
	}

	/**
	 * Block coordinates are compared, so any point inside a boundary block counts; a null location
	 * or world gives false.
	 */
	public boolean contains(Location loc) {
		return loc != null && loc.getWorld() != null && min.getWorld() != null
				&& loc.getWorld().getName().equals(min.getWorld().getName())
				&& loc.getBlockX() >= min.getBlockX() && loc.getBlockX() <= max.getBlockX()
				&& loc.getBlockY() >= min.getBlockY() && loc.getBlockY() <= max.getBlockY()
				&& loc.getBlockZ() >= min.getBlockZ() && loc.getBlockZ() <= max.getBlockZ();
	}

	/**
	 * Returns a copy, so callers cannot move the stored corner.
	 */
	public Location getMin() {
		return min.clone();
	}

	public Location getMax() {
		return max.clone();
	}

	/**
	 * @return the entities standing in the region
	 */
	public List<Entity> getEntities() {
		List<Entity> list = new ArrayList<>();
		if (min.getWorld() == null) return list;
		for (Entity e : min.getWorld().getEntities()) {
			if (contains(e.getLocation())) list.add(e);
		}
		return list;
	}

}
