/*
 * Stand-in for the Bukkit API's InventoryClickEvent (Minecraft 1.12 era): a click into an open
 * inventory view. Raw slots count the top inventory first, then the bottom (player) one;
 * cancelled means the click changes nothing.
 */
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
	private static final HandlerList handlers = new HandlerList();

	private final int rawSlot;
	private final ClickType click;
	private ItemStack cursor;

	public InventoryClickEvent(InventoryView view, int rawSlot, boolean shiftClick) {
		this(view, rawSlot, shiftClick ? ClickType.SHIFT_LEFT : ClickType.LEFT);
	}

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
		super(view);
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	// The slot within the clicked inventory; a player inventory below has its hotbar at 0-8
	public int getSlot() {
		int top = getView().getTopInventory().getSize();
		if (rawSlot < top) {
			return rawSlot;
		}
		int s = rawSlot - top;
		return s < 27 ? s + 9 : s - 27;
	}

	public Inventory getClickedInventory() {
		if (rawSlot < 0) {
			return null;
		}
		return rawSlot < getView().getTopInventory().getSize() ? getView().getTopInventory() : getView().getBottomInventory();
	}

	public ItemStack getCurrentItem() {
		Inventory inv = getClickedInventory();
		return inv == null ? null : inv.getItem(getSlot());
	}

	public void setCurrentItem(ItemStack stack) {
		Inventory inv = getClickedInventory();
		if (inv != null) {
			inv.setItem(getSlot(), stack);
		}
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack stack) {
		cursor = stack;
	}

	public ClickType getClick() {
		return click;
	}

	public boolean isLeftClick() {
		return click.isLeftClick();
	}

	public boolean isRightClick() {
		return click.isRightClick();
	}

	public boolean isShiftClick() {
		return click.isShiftClick();
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
