/* Stand-in for the Bukkit API's Item entity (Minecraft 1.12 era): a dropped item stack lying in a world. */
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private ItemStack stack = new ItemStack(Material.STONE);

	public Item() {
		super(EntityType.DROPPED_ITEM);
	}

	public ItemStack getItemStack() {
		return stack;
	}

	public void setItemStack(ItemStack stack) {
		this.stack = stack.clone();
	}

	@Override
	public void tick() {
		super.tick();
		if (getTicksLived() >= 6000) // items despawn after five minutes
			remove();
	}
}
