/*
 * Stand-in for the PlayerPoints plug-in's API: whole points per player UUID, in memory.
 */
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {

	private final Map<UUID, Integer> points = new HashMap<UUID, Integer>();

	public boolean give(UUID playerId, int amount) {
		return set(playerId, look(playerId) + amount);
	}

	// False (nothing taken) when the balance is too small
	public boolean take(UUID playerId, int amount) {
		return look(playerId) >= amount && set(playerId, look(playerId) - amount);
	}

	public int look(UUID playerId) {
		return points.getOrDefault(playerId, 0);
	}

	public boolean set(UUID playerId, int amount) {
		points.put(playerId, amount);
		return true;
	}
}
