/* Stand-in for the Bukkit API's Villager (Minecraft 1.12 era): a living entity (team join points and
 * shop keepers). */
package org.bukkit.entity;

public class Villager extends LivingEntity {
	public Villager() {
		super(EntityType.VILLAGER);
	}
}
