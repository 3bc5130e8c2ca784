/*
 * A trap: a tripwire placed by a team in a running game (kept in Game.traps).
 */
package me.QuaroLio.Bedwars.Shop;

import me.ObsaZo.Bedwars.Game.Team;

import org.bukkit.Location;

public class Trap {

	private final Location location;
	private final Team team;

	public Trap(Location location, Team team) {
		this.location = location;
		this.team = team;
	}

	public Team getTeam() {
		return team;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * @return true if loc is in the trap's block
	 */
	public boolean isAt(Location loc) {
		return loc.getWorld() != null && loc.getWorld().getName().equals(location.getWorld().getName())
				&& loc.getBlockX() == location.getBlockX()
				&& loc.getBlockY() == location.getBlockY() && loc.getBlockZ() == location.getBlockZ();
	}

}
