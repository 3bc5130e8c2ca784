/* Stand-in for the Bukkit API's Inventory (Minecraft 1.12 era), a plain class: numbered slots with
 * their holder, type and title. setItem keeps a copy; getItem gives the stack in the slot (changes to
 * it show in the inventory); an empty slot is null. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory implements Iterable<ItemStack> {
	protected final ItemStack[] items;
	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	private final List<HumanEntity> viewers = new ArrayList<>();

	public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
		this.holder = holder;
		this.type = type;
		this.items = new ItemStack[size];
		this.title = title != null ? title : type.getDefaultTitle();
	}

	public int getSize() {
		return items.length;
	}

	public int getMaxStackSize() {
		return 64;
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public InventoryType getType() {
		return type;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	// host extra: HumanEntity keeps this list as it opens and closes views
	public List<HumanEntity> viewers() {
		return viewers;
	}

	// the slots addItem, contains and remove look at (the player inventory leaves out armour)
	protected int storageSize() {
		return items.length;
	}

	private static ItemStack norm(ItemStack i) {
		return i == null || i.getType() == Material.AIR || i.getAmount() <= 0 ? null : i;
	}

	public ItemStack getItem(int index) {
		ItemStack i = norm(items[index]);
		items[index] = i;
		return i;
	}

	public void setItem(int index, ItemStack item) {
		items[index] = norm(item) == null ? null : item.clone();
	}

	public ItemStack[] getContents() {
		for (int i = 0; i < items.length; i++)
			getItem(i);
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		if (contents.length > items.length)
			throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		for (int i = 0; i < items.length; i++)
			setItem(i, i < contents.length ? contents[i] : null);
	}

	public void clear() {
		Arrays.fill(items, null);
	}

	public void clear(int index) {
		items[index] = null;
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < add.length; n++) {
			ItemStack item = add[n];
			int amount = item.getAmount(), max = Math.min(item.getMaxStackSize(), getMaxStackSize());
			for (int i = 0; i < storageSize() && amount > 0; i++) {
				ItemStack s = getItem(i);
				if (s != null && s.isSimilar(item) && s.getAmount() < max) {
					int put = Math.min(amount, max - s.getAmount());
					s.setAmount(s.getAmount() + put);
					amount -= put;
				}
			}
			for (int i = 0; i < storageSize() && amount > 0; i++)
				if (getItem(i) == null) {
					ItemStack s = item.clone();
					s.setAmount(Math.min(amount, max));
					items[i] = s;
					amount -= s.getAmount();
				}
			if (amount > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(amount);
				left.put(n, rest);
			}
		}
		return left;
	}

	public boolean contains(Material m) {
		return first(m) >= 0;
	}

	// a stack exactly like this one (amount included)
	public boolean contains(ItemStack item) {
		return first(item) >= 0;
	}

	public int first(Material m) {
		for (int i = 0; i < storageSize(); i++)
			if (getItem(i) != null && items[i].getType() == m)
				return i;
		return -1;
	}

	public int first(ItemStack item) {
		for (int i = 0; i < storageSize(); i++)
			if (item.equals(getItem(i)))
				return i;
		return -1;
	}

	public void remove(Material m) {
		for (int i = 0; i < storageSize(); i++)
			if (getItem(i) != null && items[i].getType() == m)
				items[i] = null;
	}

	// removes every stack exactly like this one (amount included)
	public void remove(ItemStack item) {
		for (int i = 0; i < storageSize(); i++)
			if (item.equals(getItem(i)))
				items[i] = null;
	}

	@Override
	public Iterator<ItemStack> iterator() {
		return Arrays.asList(getContents()).iterator();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + type + ", " + title + ", " + Arrays.toString(items) + "}";
	}
}
