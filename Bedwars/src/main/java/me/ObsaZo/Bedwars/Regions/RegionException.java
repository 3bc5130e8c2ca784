/*
 * Thrown when a region cannot be made: a position is missing or the two lie in different worlds.
 */
package me.ObsaZo.Bedwars.Regions;

public class RegionException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegionException(String message) {
		super(message);
	}

}
