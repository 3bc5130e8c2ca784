/*
 * Holds one inventory-shop offer, made of the display item with its price lore, the currency
 * material paid, and the price for one purchase.
 */
package me.QuaroLio.Bedwars.Shop;

import me.ObsaZo.Bedwars.Item.Item;

import org.bukkit.Material;

public class ShopItem {

	private Item item;
	private Material currency;
	private int price;
	
	public ShopItem(Item item, Material currency, int price) {
		this.item = item;
		this.currency = currency;
		this.price = price;
	}
	
	public Item getItem() {
		return item;
	}
	
	public int getPrice() {
		return price;
	}
	
	public Material getCurrency() {
		return currency;
	}
	
}
