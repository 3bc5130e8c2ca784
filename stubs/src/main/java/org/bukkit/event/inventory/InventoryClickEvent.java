/*
 * Stand-in for the Bukkit API's InventoryClickEvent (Minecraft 1.12 era): a click into an open
 * inventory view (raw slots count the top inventory first, then the bottom one); cancelled means
 * the click changes nothing.
 */
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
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

	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack stack) {
		cursor = stack;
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
