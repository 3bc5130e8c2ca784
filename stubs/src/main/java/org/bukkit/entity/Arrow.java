/* Stand-in for the Bukkit API's Arrow (Minecraft 1.12 era): a thrown or shot projectile. */
package org.bukkit.entity;

public class Arrow extends Projectile {
	public Arrow() {
		super(EntityType.ARROW);
	}
}
