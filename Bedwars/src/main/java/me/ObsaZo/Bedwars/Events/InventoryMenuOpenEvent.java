/*
 * Fired before an InventoryMenu opens for a player; cancelling it keeps the menu closed.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Inventory.InventoryMenu;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class InventoryMenuOpenEvent extends Event implements Cancellable {

	/**
	 * One list shared by every instance; the static getHandlerList is how Bukkit finds this
	 * event's listeners, and getHandlers must return the same object.
	 */
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	/**
	 * Held as a HumanEntity, the type an inventory is opened for, not narrowed to Player.
	 */
	private final HumanEntity p;
	/**
	 * The menu about to open, so listeners can decide by which menu it is.
	 */
	private final InventoryMenu menu;

	public InventoryMenuOpenEvent(HumanEntity p, InventoryMenu menu) {
		this.p = p;
		this.menu = menu;
	}

	public HumanEntity getPlayer() {
		return p;
	}

	public InventoryMenu getMenu() {
		return menu;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
