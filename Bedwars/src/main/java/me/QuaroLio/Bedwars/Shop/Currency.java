package me.QuaroLio.Bedwars.Shop;

import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * The Enum Currency.
 */
public enum Currency {
	
	/** The bronze. */
	BRONZE(Material.CLAY_BRICK, "bronze"),
	
	/** The iron. */
	IRON(Material.IRON_INGOT, "iron"),
	
	/** The gold. */
	GOLD(Material.GOLD_INGOT, "gold");

/**
 * Instantiates a new currency.
 *
 * @param material the material
 */
private Currency(Material material, final String langKey) {
	
	type = material;
	this.langKey = langKey;
	
}

/** The type. */
private Material type;

/** The lang key. */
private String langKey;


/**
 * Gets the currency.
 *
 * @return the currency
 */
public static Item getCurrency(Player p, final String type, final int amount) {
	
	if(type == null) {
		return new Item(Material.BEDROCK);
	}

	switch (type) {
	case "bronze":
		return (BRONZE.getItem(null).setAmount(amount));
	case "iron":
		return (IRON.getItem(null).setAmount(amount));
	case "gold":
		return (GOLD.getItem(null).setAmount(amount));
	default:
		return new Item(Material.BEDROCK);
	}
	
}

/**
 * Gets the type.
 *
 * @return the type
 */
public Material getType() {
	return type;
}

public String getLangKey() {
	return langKey;
}

/**
 * Gets the item.
 *
 * @return the item
 */
public Item getItem(Player p) {
	
	Item i = new Item(type);
	i.setName(ChatColor.RESET + Messages.msg(p, langKey));
	
	return i;
	
}

}
