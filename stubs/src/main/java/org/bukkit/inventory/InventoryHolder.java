/* Stand-in for the Bukkit API's InventoryHolder (Minecraft 1.12 era): whatever owns an inventory. */
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
