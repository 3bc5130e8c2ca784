/*
 * Chainable builder around an ItemStack: name (with & colour codes), data value, amount, lore,
 * enchantments and the meta of skulls, leather armour, potions and spawn eggs. getItem() hands out
 * a copy, so a built Item can be given out many times.
 */
package me.ObsaZo.Bedwars.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import me.ObsaZo.Bedwars.Reflection.Minecraft;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.SpawnEggMeta;
import org.bukkit.potion.PotionEffect;

public class Item {

	private final ItemStack item;

	public Item(Material material) {
		this(material, 1);
	}

	public Item(Material material, int amount) {
		this(new ItemStack(material, amount));
	}

	private Item(ItemStack item) {
		this.item = item;
	}

	public Item setName(String name) {
		return meta(ItemMeta.class, m -> m.setDisplayName(ChatColor.translateAlternateColorCodes('&', name)));
	}

	@SuppressWarnings("deprecation")
	public Item setData(int data) {
		// Since 1.9 a potion's kind is its meta, not its data value
		PotionConvert potion = PotionConvert.getByData((byte) data);
		if (item.getType() == Material.POTION && potion != null && Minecraft.VERSION.isAtLeast(Minecraft.Version.v1_9_R1)) {
			return meta(PotionMeta.class, m -> {
				m.setBasePotionData(potion.getBase());
				if (potion.getColor() != null) m.setColor(potion.getColor());
				for (PotionEffect e : potion.getEffects()) m.addCustomEffect(e, true);
			});
		}
		item.setDurability((short) data);
		return this;
	}

	public short getData() {
		return item.getDurability();
	}

	public Item setAmount(int amount) {
		item.setAmount(amount);
		return this;
	}

	public int getAmount() {
		return item.getAmount();
	}

	public Material getMaterial() {
		return item.getType();
	}

	public Item setLore(String... lore) {
		return setLore(Arrays.asList(lore));
	}

	public Item setLore(List<String> lore) {
		return meta(ItemMeta.class, m -> m.setLore(new ArrayList<>(lore)));
	}

	public Item addLore(String... lines) {
		List<String> lore = getLore();
		lore.addAll(Arrays.asList(lines));
		return setLore(lore);
	}

	/**
	 * @return a changeable copy of the lore (empty if there is none)
	 */
	public List<String> getLore() {
		ItemMeta m = item.getItemMeta();
		return m != null && m.hasLore() ? new ArrayList<>(m.getLore()) : new ArrayList<>();
	}

	public Item addEnchantment(Enchantment enchantment, int level) {
		if (enchantment != null) item.addUnsafeEnchantment(enchantment, level);
		return this;
	}

	@SuppressWarnings("deprecation")
	public Item setSkullOwner(String owner) {
		return meta(SkullMeta.class, m -> m.setOwner(owner));
	}

	/**
	 * No effect on items that are not leather armour
	 */
	public Item setLeatherColor(Color color) {
		return meta(LeatherArmorMeta.class, m -> m.setColor(color));
	}

	public Item setSpawnEgg(EntityType type) {
		return meta(SpawnEggMeta.class, m -> m.setSpawnedType(type));
	}

	public boolean hasPotionMeta() {
		return item.getItemMeta() instanceof PotionMeta;
	}

	public ItemStack getItem() {
		return item.clone();
	}

	public Item copy() {
		return new Item(item.clone());
	}

	// Changes the meta if it is of the given kind
	private <T extends ItemMeta> Item meta(Class<T> type, Consumer<T> change) {
		ItemMeta m = item.getItemMeta();
		if (type.isInstance(m)) {
			change.accept(type.cast(m));
			item.setItemMeta(m);
		}
		return this;
	}

}
