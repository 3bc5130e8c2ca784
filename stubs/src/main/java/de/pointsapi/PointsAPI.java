/* Stand-in for the PointsAPI plug-in: a points balance per player UUID, kept in memory. */
package de.pointsapi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class PointsAPI extends JavaPlugin {

	private final Map<UUID, Double> points = new HashMap<>();

	public boolean addPoints(UUID id, double amount) {
		if (amount < 0) return false;
		points.put(id, getPoints(id) + amount);
		return true;
	}

	// False (nothing taken) when the balance is too small
	public boolean removePoints(UUID id, double amount) {
		if (amount < 0 || getPoints(id) < amount) return false;
		points.put(id, getPoints(id) - amount);
		return true;
	}

	public double getPoints(UUID id) {
		return points.getOrDefault(id, 0D);
	}
}
