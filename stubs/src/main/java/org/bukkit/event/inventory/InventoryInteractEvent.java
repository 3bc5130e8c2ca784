/*
 * Stand-in for the Bukkit API's InventoryInteractEvent (Minecraft 1.12 era): a cancellable
 * click or drag by the viewer of an inventory view; cancelled means result DENY.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

	private Event.Result result = Event.Result.DEFAULT;

	public InventoryInteractEvent(InventoryView transaction) {
		super(transaction);
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	public void setResult(Event.Result newResult) {
		result = newResult;
	}

	public Event.Result getResult() {
		return result;
	}

	@Override
	public boolean isCancelled() {
		return result == Event.Result.DENY;
	}

	@Override
	public void setCancelled(boolean toCancel) {
		result = toCancel ? Event.Result.DENY : Event.Result.ALLOW;
	}
}
