/* Stand-in for the Bukkit API's HumanEntity (Minecraft 1.12 era): a player body with its inventory,
 * game mode, cursor item and the inventory window it has open. */
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory crafting = new Inventory(this, InventoryType.CRAFTING, 5, "Crafting");
	private GameMode gameMode = GameMode.SURVIVAL;
	private InventoryView view;
	private ItemStack cursor;

	protected HumanEntity(EntityType type, String name) {
		super(type);
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public ItemStack getItemOnCursor() {
		return cursor == null ? new ItemStack(org.bukkit.Material.AIR, 0) : cursor;
	}

	public void setItemOnCursor(ItemStack item) {
		cursor = item;
	}

	// with nothing open this is the player's own inventory window (type CRAFTING)
	public InventoryView getOpenInventory() {
		return view != null ? view : new InventoryView(this, crafting, inventory);
	}

	public InventoryView openInventory(Inventory inv) {
		return openInventory(new InventoryView(this, inv, inventory));
	}

	public InventoryView openInventory(InventoryView v) {
		closeInventory();
		view = v;
		v.getTopInventory().viewers().add(this);
		return v;
	}

	public InventoryView openMerchant(Merchant merchant, boolean force) {
		if (merchant.isTrading() && !force)
			return null;
		// A forced open only replaces the trader here, leaving the old trader's window open,
		// whereas CraftBukkit first closes the current trader's inventory.
		InventoryView v = openInventory(new MerchantInventory(merchant));
		merchant.setTrader(this);
		return v;
	}

	/**
	 * No close event fires in this stub, whereas on a server closing a player's window fires
	 * InventoryCloseEvent.
	 */
	public void closeInventory() {
		if (view == null)
			return;
		Inventory top = view.getTopInventory();
		top.viewers().remove(this);
		if (top instanceof MerchantInventory)
			((MerchantInventory) top).getMerchant().setTrader(null);
		view = null;
	}
}
