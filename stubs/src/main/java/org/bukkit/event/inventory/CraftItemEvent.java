/*
 * Stand-in for the Bukkit API's CraftItemEvent (Minecraft 1.12 era): a click on a crafting
 * result (shares the handler list of InventoryClickEvent).
 */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {

	public CraftItemEvent(InventoryView view, int rawSlot, boolean shiftClick) {
		super(view, rawSlot, shiftClick);
	}
}
