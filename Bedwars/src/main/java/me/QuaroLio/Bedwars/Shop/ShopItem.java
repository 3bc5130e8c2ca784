package me.QuaroLio.Bedwars.Shop;

import me.ObsaZo.Bedwars.Item.Item;

import org.bukkit.Material;

public class ShopItem {

	private Item item;
	private Material material;
	private int amount;
	
	public ShopItem(Item item, Material material, int amount) {
		this.item = item;
		this.material = material;
		this.amount = amount;
	}
	
	public Item getItem() {
		return item;
	}
	
	public int getAmount() {
		return amount;
	}
	
	public Material getMaterial() {
		return material;
	}
	
}
