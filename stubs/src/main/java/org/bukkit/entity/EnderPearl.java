/* Stand-in for the Bukkit API's EnderPearl (Minecraft 1.12 era): a thrown or shot projectile. */
package org.bukkit.entity;

public class EnderPearl extends Projectile {
	public EnderPearl() {
		super(EntityType.ENDER_PEARL);
	}
}
