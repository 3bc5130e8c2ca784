/*
 * An item in an InventoryMenu slot with an optional action run when it is clicked.
 */
package me.ObsaZo.Bedwars.Inventory;

import java.util.function.Consumer;

import me.ObsaZo.Bedwars.Item.Item;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MenuItem {

	private final ItemStack stack;
	private Consumer<InventoryClickEvent> action;

	/**
	 * Takes a snapshot of the item; later changes to it do not show here
	 */
	public MenuItem(Item item) {
		this.stack = item.getItem();
	}

	public MenuItem click(Consumer<InventoryClickEvent> action) {
		this.action = action;
		return this;
	}

	ItemStack getStack() {
		return stack.clone();
	}

	void run(InventoryClickEvent e) {
		if (action != null) action.accept(e);
	}

}
