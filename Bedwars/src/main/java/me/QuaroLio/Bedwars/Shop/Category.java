/*
 * Reads one shop category's offers from the "shop" config and turns them into villager trades or
 * into inventory-menu entries for a given player. Both paths walk the keys under
 * shop.<name>.offers, build the sold item with getItem and tint it for the player's team with
 * getColored. getMerchant wraps the trades from getOffers in a VillagerShop, while getItems adds a
 * price line to the lore and pairs each item with its currency material and amount.
 */
package me.QuaroLio.Bedwars.Shop;

import java.util.ArrayList;
import java.util.List;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.VillagerShop.Trade;
import me.ObsaZo.Bedwars.VillagerShop.VillagerShop;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

public class Category {

	private Item item;
	private String name;
	/**
	 * Fetched once per category, and every lookup below uses paths under "shop.<name>".
	 */
	private SimpleConfig cfg;
	
	public Category(final String name, final Item item) {
		this.item = item;
		this.name = name;
		this.cfg = Config.getConfig("shop");
		
	}
	
	/**
	 * 
	 * @return the Item of this category
	 */
	public Item getItem() {
		return item;
	}
	
	/**
	 * @param p Player for which the VillagerShop should be returned
	 * @return a VillagerShop with all Trades which should be opened
	 */
	public VillagerShop getMerchant(final Player p) {
		final VillagerShop m = new VillagerShop(Messages.msg(p, "shop"));
		for(Trade t : getOffers(p)) {
			m.addTrade(t);
		}
		return m;
	}
	
	private List<Trade> getOffers(final Player p) {
		final List<Trade> offers = new ArrayList<Trade>();
		// Each direct child key is one offer, e.g. key "1" in category "blocks" is read from
		// "shop.blocks.offers.1.buy.type".
		for(final String s : cfg.getConfigurationSection("shop." + name + ".offers").getKeys(false)) {
			Item buy = null, sell = null;
			if(cfg.contains("shop." + name + ".offers." + s + ".buy")) {
				// Currency.getCurrency returns a bedrock item for an unknown type, so buy is
				// non-null whenever a buy section exists.
				buy = Currency.getCurrency(p, cfg.getString("shop." + name + ".offers." + s + ".buy.type"), cfg.getInt("shop." + name + ".offers." + s + ".buy.amount"));
			}
			if(cfg.contains("shop." + name + ".offers." + s + ".sell")) {
				sell = getItem("shop." + name + ".offers." + s + ".sell");
			}
			if(sell != null) {
				sell = getColored(p, sell);
			}
			// Offers lacking a buy or a sell section are skipped, and the second trade ingredient
			// is always left empty.
			if(buy != null && sell != null) {
				offers.add(new Trade(buy.getItem(), null, sell.getItem()));
			}
		}
		return offers;
	}
	
	/**
	 * 
	 * @param p Player whose team color should be used
	 * @param item Item which should be colored
	 * @return a colored Item
	 */
	private Item getColored(final Player p, Item item) {
		// This brown default stays when the player is not in a game or has no team.
		Color color = Color.fromRGB(160, 101, 64);
		if(GameManager.inGame(p)) {
			final Team t = GameManager.getGame(p).getTeam(p);
			if(t != null) {
				color = t.getLeatherColor();
			}
			// Only stained clay, glass and glass panes take the team's wool data, and other
			// materials keep the data from the config.
			if(t != null && (item.getMaterial() == Material.STAINED_CLAY || item.getMaterial() == Material.STAINED_GLASS || item.getMaterial() == Material.STAINED_GLASS_PANE)) {
				item.setData(t.getWoolColor());
			}
		}
		// Applied to every item, team or not, and the same instance is modified and returned.
		item.setLeatherColor(color);
		return item;
	}
	
	/**
	 * 
	 * @return the ShopItems to open the shop in an inventory view
	 */
	public ArrayList<ShopItem> getItems(final Player p) {
		final ArrayList<ShopItem> offers = new ArrayList<ShopItem>();
		for(final String s : cfg.getConfigurationSection("shop." + name + ".offers").getKeys(false)) {
			if(cfg.contains("shop." + name + ".offers." + s + ".buy")) {
				final int amount = cfg.getInt("shop." + name + ".offers." + s + ".buy.amount");
				Currency currency;
				// Only these three strings are priced, and any other type leaves currency null so
				// the offer is dropped.
				switch (cfg.getString("shop." + name + ".offers." + s + ".buy.type")) {
				case "iron":
					currency = Currency.IRON;
				break;
				case "gold":
					currency = Currency.GOLD;
				break;
				case "bronze":
					currency = Currency.BRONZE;
				break;
				default:
					currency = null;
				break;
				}
				// Offers with a zero or negative amount are skipped as well.
				if(amount > 0 && currency != null) {
					Item sell = null;
					if(cfg.contains("shop." + name + ".offers." + s + ".sell")) {
						sell = getItem("shop." + name + ".offers." + s + ".sell");
					}
					if(sell != null) {
						// Adds a price line such as "5 <translated currency name>" followed by a
						// blank " " line, which ItemShop strips off again before giving the item.
						sell.addLore(ChatColor.GRAY + "" + amount + " " + Messages.msg(p, currency.getLangKey()), " ");
						// The amount becomes the price of one purchase, paid in the currency's
						// material.
						offers.add(new ShopItem(getColored(p, sell), currency.getType(), amount));
					}
				}
			}
		}
		return offers;
	}
	
	/**
	 * 
	 * @param path
	 * @return the Item in the Config at a specific path
	 */
	private Item getItem(final String path) {
		// The material is looked up by numeric id, and the amount defaults to 1 when none is set.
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
				// Each entry has the form "id:level", so "3:2" adds enchantment id 3 at level 2.
				int id = Integer.valueOf(s.split(":")[0]);
				int level = Integer.valueOf(s.split(":")[1]);
				item.addEnchantment(Enchantment.getById(id), level);
			}
		}
		return item;
	}
	
	/**
	 * 
	 * @param s
	 * @return a colored String
	 */
	private String color(final String s) {
		// Turns '&' colour codes in config text into chat colour codes.
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
}
