/* Stand-in for the Bukkit API's ArmorStand (Minecraft 1.12 era): visibility, marker, size, arms, base
 * plate and the head item (holograms use invisible marker stands). */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ArmorStand extends LivingEntity {
	private boolean visible = true, marker;
	private ItemStack helmet;

	public ArmorStand() {
		super(EntityType.ARMOR_STAND);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isMarker() {
		return marker;
	}

	public void setMarker(boolean marker) {
		this.marker = marker;
	}

	public ItemStack getHelmet() {
		return helmet;
	}

	public void setHelmet(ItemStack item) {
		helmet = item;
	}
}
