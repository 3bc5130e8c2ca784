/*
 * Stand-in for the PlayerPoints plug-in: its API keeps each player's points in memory.
 */
package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerPoints extends JavaPlugin {

	private final PlayerPointsAPI api = new PlayerPointsAPI();

	public PlayerPointsAPI getAPI() {
		return api;
	}
}
