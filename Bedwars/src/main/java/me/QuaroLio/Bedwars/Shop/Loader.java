package me.QuaroLio.Bedwars.Shop;

import java.util.ArrayList;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Item.Item;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Loader {

	private static SimpleConfig cfg = Config.getConfig("shop");
	private static ArrayList<Category> cats = new ArrayList<Category>();
	
	/**
	 * 
	 * @param i
	 * @return The category item if this item is a category.
	 */
	public static Category getCategory(final ItemStack i) {
		
		if(cats.isEmpty()) {
			setup();
		}
		
		for(Category cat : cats) {
			Item item = cat.getItem();
			if(item.getMaterial() == i.getType() && item.getData() == i.getData().getData()) {
				return cat;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @return all categories of the shop, used to create a inventory
	 */
	public static ArrayList<Category> getCategories() {
		if(cats.isEmpty()) {
			setup();
		}
		return cats;
	}
	
	/**
	 * Setup all categories
	 */
	private static void setup() {
		for(final String s : cfg.getConfigurationSection("shop").getKeys(false)) {
			cats.add(new Category(s, getItem("shop." + s)));
		}
	}
	
	/**
	 * 
	 * @param path
	 * @return the Item in the Config at the specific path
	 */
	private static Item getItem(final String path) {
		final Material m = Material.getMaterial(cfg.getInt(path + ".id"));
		int amount = 1;
		if(cfg.contains(path + ".amount")) {
			amount = cfg.getInt(path + ".amount");
		}
		final Item item = new Item(m, amount);
		if(cfg.contains(path + ".data")) {
			item.setData(cfg.getInt(path + ".data"));
		}
		if(cfg.contains(path + ".lore")) {
			for(final String s : cfg.getStringList(path + ".lore")) {
				item.addLore(color(s));
			}
		}
		if(cfg.contains(path + ".name")) {
			item.setName(color(cfg.getString(path + ".name")));
		}
		if(cfg.contains(path + ".ench")) {
			for(String s : cfg.getStringList(path + ".ench")) {
				int id = Integer.valueOf(s.split(":")[0]);
				int level = Integer.valueOf(s.split(":")[1]);
				item.addEnchantment(Enchantment.getById(id), level);
			}
		}
		return item;
	}
	
	/**
	 * 
	 * @param s String whom should colored
	 * @return the colored String
	 */
	private static String color(final String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
}
