/* Stand-in for the TimoliaPixels plug-in: a Pixels balance (whole numbers) per player UUID, kept in memory. */
package de.timolia.pixels;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class TimoliaPixels extends JavaPlugin {

	private final Map<UUID, Integer> pixels = new HashMap<>();

	public boolean addPixels(UUID id, int amount) {
		if (amount < 0) return false;
		pixels.put(id, getPixels(id) + amount);
		return true;
	}

	// False (nothing taken) when the balance is too small
	public boolean removePixels(UUID id, int amount) {
		if (amount < 0 || getPixels(id) < amount) return false;
		pixels.put(id, getPixels(id) - amount);
		return true;
	}

	public int getPixels(UUID id) {
		return pixels.getOrDefault(id, 0);
	}
}
