/* Stand-in for the Bukkit API's ItemMeta (Minecraft 1.12 era): display name, lore and enchantments.
 * forType() gives the meta kind a material carries (skull, leather, potion, spawn egg, firework).
 * Two metas are alike when kind and every part match. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

	public static ItemMeta forType(Material m) {
		switch (m) {
		case AIR:
			return null;
		case SKULL_ITEM:
			return new SkullMeta();
		case LEATHER_HELMET: case LEATHER_CHESTPLATE: case LEATHER_LEGGINGS: case LEATHER_BOOTS:
			return new LeatherArmorMeta();
		case POTION: case SPLASH_POTION: case LINGERING_POTION: case TIPPED_ARROW:
			return new PotionMeta();
		case MONSTER_EGG:
			return new SpawnEggMeta();
		case FIREWORK:
			return new FireworkMeta();
		// Materials that Bukkit gives a meta of their own, such as written and enchanted books,
		// banners and maps, get a plain ItemMeta here.
		default:
			return new ItemMeta();
		}
	}

	public boolean hasDisplayName() {
		return displayName != null && !displayName.isEmpty();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
		if (!ignoreLevelRestriction && (level < e.getStartLevel() || level > e.getMaxLevel()))
			return false;
		Integer old = enchants.put(e, level);
		return old == null || old != level;
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta m = (ItemMeta) super.clone();
			m.lore = lore == null ? null : new ArrayList<>(lore);
			m.enchants = new LinkedHashMap<>(enchants);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	// the parts a meta kind adds, for toString and equality
	protected String extra() {
		return "";
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + extra() + "}";
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && o.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
