/*
 * A chest menu of MenuItems. Opening fires the cancellable InventoryMenuOpenEvent. One listener
 * (registered with the first menu) cancels every click while a menu is the top inventory, fires
 * InventoryMenuClickEvent and then runs the clicked slot's action. It runs last and also handles
 * clicks other listeners already cancelled; merchant views (VillagerShop) are left alone, so
 * trading works. A menu can have a fallback menu, e.g. the one a back button returns to.
 */
package me.ObsaZo.Bedwars.Inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ObsaZo.Bedwars.Events.InventoryMenuClickEvent;
import me.ObsaZo.Bedwars.Events.InventoryMenuOpenEvent;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;

public class InventoryMenu implements InventoryHolder {

	// The plugin the click listener is registered for
	private static Plugin listening;

	private Inventory inventory;
	private final int rows;
	private final HashMap<Integer, MenuItem> items = new HashMap<>();
	private final List<HumanEntity> viewers = new ArrayList<>();
	private InventoryMenu fallback;

	public InventoryMenu(int rows, String title) {
		this.rows = rows;
		this.inventory = Bukkit.createInventory(this, rows * 9, title);
		listen();
	}

	/**
	 * For other inventory kinds; a merchant view brings its own inventory (see setInventory)
	 */
	protected InventoryMenu(InventoryType type, String title) {
		this.rows = 1;
		this.inventory = type == InventoryType.MERCHANT ? null : Bukkit.createInventory(this, type, title);
		listen();
	}

	/**
	 * @return the rows needed for n items: n / 9 rounded up, kept within 1 to 6
	 */
	public static int calculateRows(int n) {
		return Math.max(1, Math.min(6, (n + 8) / 9));
	}

	/**
	 * Puts the item in the first free slot
	 */
	public void addItem(MenuItem item) {
		int slot = 0;
		while (items.containsKey(slot)) slot++;
		addItem(slot, item);
	}

	public void addItem(int slot, MenuItem item) {
		items.put(slot, item);
		if (inventory != null && slot < inventory.getSize()) inventory.setItem(slot, item.getStack());
	}

	public void open(HumanEntity p) {
		InventoryMenuOpenEvent e = new InventoryMenuOpenEvent(p, this);
		Bukkit.getPluginManager().callEvent(e);
		if (e.isCancelled() || inventory == null) return;
		p.openInventory(inventory);
		if (!viewers.contains(p)) viewers.add(p);
	}

	public void setFallback(InventoryMenu fallback) {
		this.fallback = fallback;
	}

	/**
	 * Opens the fallback menu, or closes the menu if there is none
	 */
	public void fallback(Player p) {
		if (fallback != null) {
			fallback.open(p);
		} else {
			p.closeInventory();
		}
	}

	/**
	 * Closes the menu for everyone looking at it
	 * 
	 * @param fallback open the fallback menu instead (if there is one)
	 */
	public void close(boolean fallback) {
		for (HumanEntity p : new ArrayList<>(viewers)) {
			if (p.getOpenInventory() != null && p.getOpenInventory().getTopInventory() == inventory) {
				if (fallback && this.fallback != null) {
					this.fallback.open(p);
				} else {
					p.closeInventory();
				}
			}
		}
		viewers.clear();
	}

	public int getRows() {
		return rows;
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	protected void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	private static void listen() {
		if (listening == ObsaZo.getPlugin()) return;
		listening = ObsaZo.getPlugin();
		Bukkit.getPluginManager().registerEvents(new ClickListener(), listening);
	}

	private static class ClickListener implements Listener {

		// HIGHEST and not ignoreCancelled: lobby and spectator listeners cancel every click first
		@EventHandler(priority = EventPriority.HIGHEST)
		public void onClick(InventoryClickEvent e) {
			if (!(e.getInventory().getHolder() instanceof InventoryMenu)) return;
			InventoryMenu menu = (InventoryMenu) e.getInventory().getHolder();
			e.setCancelled(true);
			// Clicks in the player's own inventory below do nothing
			if (e.getRawSlot() < 0 || e.getRawSlot() >= e.getInventory().getSize()) return;
			InventoryMenuClickEvent click = new InventoryMenuClickEvent(menu, e);
			Bukkit.getPluginManager().callEvent(click);
			MenuItem item = menu.items.get(e.getRawSlot());
			if (!click.isCancelled() && item != null) item.run(e);
		}

	}

}
