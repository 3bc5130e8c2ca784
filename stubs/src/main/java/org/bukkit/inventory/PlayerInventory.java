/* Stand-in for the Bukkit API's PlayerInventory (Minecraft 1.12 era): 41 slots (0-8 hotbar, 9-35 main,
 * 36-39 boots/leggings/chestplate/helmet, 40 off hand) and the held hotbar slot. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Tracks the held hotbar index, 0 to 8, which picks the main-hand slot; armour sits in slots 36 to
 * 39, and addItem, contains and remove search only slots 0 to 35.
 */
public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory(HumanEntity owner) {
		super(owner, InventoryType.PLAYER, 41, "container.inventory");
	}

	@Override
	protected int storageSize() {
		return 36;
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}

	public int getHeldItemSlot() {
		return held;
	}

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		held = slot;
	}

	public ItemStack getItemInHand() {
		return getItemInMainHand();
	}

	public void setItemInHand(ItemStack item) {
		setItemInMainHand(item);
	}

	// an empty hand reads as AIR, as on a server
	public ItemStack getItemInMainHand() {
		ItemStack i = getItem(held);
		return i == null ? new ItemStack(org.bukkit.Material.AIR, 0) : i;
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(held, item);
	}

	public ItemStack getHelmet() {
		return getItem(39);
	}

	public void setHelmet(ItemStack item) {
		setItem(39, item);
	}

	public ItemStack getLeggings() {
		return getItem(37);
	}

	public void setLeggings(ItemStack item) {
		setItem(37, item);
	}

	public ItemStack getBoots() {
		return getItem(36);
	}

	public void setBoots(ItemStack item) {
		setItem(36, item);
	}

	// boots, leggings, chestplate, helmet
	public ItemStack[] getArmorContents() {
		return new ItemStack[] { getItem(36), getItem(37), getItem(38), getItem(39) };
	}

	public void setArmorContents(ItemStack[] armor) {
		if (armor.length > 4)
			throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
		for (int i = 0; i < 4; i++)
			setItem(36 + i, i < armor.length ? armor[i] : null);
	}
}
