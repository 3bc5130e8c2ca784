/* Stand-in for the Bukkit API's ItemStack (Minecraft 1.12 era): material, amount, durability (the
 * legacy data value) and a meta of the kind the material carries. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		if (type == null)
			throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		// Unlike Bukkit, this stub lets a null type through and keeps the meta unchanged, where
		// Bukkit converts the meta to fit the new material.
		this.type = type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public MaterialData getData() {
		return MaterialData.of(type, (byte) durability);
	}

	public void setData(MaterialData data) {
		durability = data == null ? 0 : data.getData();
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public ItemMeta getItemMeta() {
		return meta == null ? ItemMeta.forType(type) : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.equals(ItemMeta.forType(type));
	}

	/**
	 * This stub accepts a meta of any kind and always returns true, while Bukkit first checks
	 * through its item factory that the meta fits the material.
	 */
	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	// the stand-in does not check whether the enchantment fits the item
	public void addEnchantment(Enchantment e, int level) {
		addUnsafeEnchantment(e, level);
	}

	public void addUnsafeEnchantment(Enchantment e, int level) {
		ItemMeta m = getItemMeta();
		if (m == null)
			throw new IllegalArgumentException("Air cannot be enchanted");
		m.addEnchant(e, level, true);
		meta = m;
	}

	// same item apart from the amount
	public boolean isSimilar(ItemStack o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		ItemMeta a = getItemMeta(), b = o.getItemMeta();
		return type == o.type && durability == o.durability && (a == null ? b == null : a.equals(b));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, amount, durability, getItemMeta());
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack s = (ItemStack) super.clone();
			s.meta = meta == null ? null : meta.clone();
			return s;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", data=" + durability : "") + (hasItemMeta() ? ", " + meta : "") + "}";
	}
}
