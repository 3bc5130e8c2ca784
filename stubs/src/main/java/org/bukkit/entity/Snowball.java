/* Stand-in for the Bukkit API's Snowball (Minecraft 1.12 era): a thrown or shot projectile. */
package org.bukkit.entity;

public class Snowball extends Projectile {
	public Snowball() {
		super(EntityType.SNOWBALL);
	}
}
