/*
 * The direction a team bed points to: its head block lies one block that way from the foot.
 */
package me.QuaroLio.Bedwars.Setting;

import org.bukkit.Location;

public enum Direction {

	NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0);

	private final int x;
	private final int z;

	Direction(int x, int z) {
		this.x = x;
		this.z = z;
	}

	/**
	 * @return the direction after d, clockwise (WEST is followed by NORTH)
	 */
	public static Direction next(Direction d) {
		return values()[(d.ordinal() + 1) % values().length];
	}

	/**
	 * @return the bed's head block for a bed whose foot is at loc (a new Location)
	 */
	public Location getRelativeLocation(Location loc) {
		return loc.clone().add(x, 0, z);
	}

}
