/* Stand-in for the Bukkit API's InventoryView (Minecraft 1.12 era): what a player has open, the top
 * inventory over the player's own. Raw slots count the top first, then the player's main rows and
 * hotbar (or, for the player's own crafting view, the 1.12 layout of armour, main and hotbar). */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
	private final HumanEntity player;
	private final Inventory top, bottom;

	public InventoryView(HumanEntity player, Inventory top, Inventory bottom) {
		this.player = player;
		this.top = top;
		this.bottom = bottom;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public InventoryType getType() {
		return top.getType();
	}

	public String getTitle() {
		return top.getTitle();
	}

	public ItemStack getCursor() {
		return player.getItemOnCursor();
	}

	public void setCursor(ItemStack item) {
		player.setItemOnCursor(item);
	}

	public int countSlots() {
		return top.getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
	}

	// the inventory a raw slot lies in (null outside the window)
	public Inventory getInventory(int rawSlot) {
		if (rawSlot < 0 || rawSlot >= countSlots())
			return null;
		return rawSlot < top.getSize() ? top : bottom;
	}

	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize())
			return rawSlot;
		int slot = rawSlot - top.getSize();
		if (getType() == InventoryType.CRAFTING) {
			if (slot < 4)
				return 39 - slot; // helmet first
			if (slot == 40)
				return 40; // off hand
			slot -= 4;
		}
		return slot >= 27 ? slot - 27 : slot + 9;
	}

	public ItemStack getItem(int rawSlot) {
		Inventory i = getInventory(rawSlot);
		return i == null ? null : i.getItem(convertSlot(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		Inventory i = getInventory(rawSlot);
		if (i != null)
			i.setItem(convertSlot(rawSlot), item);
	}

	public void close() {
		player.closeInventory();
	}
}
