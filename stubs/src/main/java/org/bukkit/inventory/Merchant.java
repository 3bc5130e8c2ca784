/* Stand-in for the Bukkit API's Merchant (Minecraft 1.12 era), a plain class: the trades a villager
 * window offers, made by Bukkit.createMerchant(title). */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public class Merchant {
	private final String title;
	private List<MerchantRecipe> recipes = new ArrayList<>();
	private HumanEntity trader;

	public Merchant(String title) {
		this.title = title;
	}

	// host extra: the window title
	public String getTitle() {
		return title;
	}

	public List<MerchantRecipe> getRecipes() {
		return new ArrayList<>(recipes);
	}

	public void setRecipes(List<MerchantRecipe> recipes) {
		this.recipes = new ArrayList<>(recipes);
	}

	public MerchantRecipe getRecipe(int i) {
		return recipes.get(i);
	}

	public boolean isTrading() {
		return trader != null;
	}

	// host extra: set while a player has the window open
	public void setTrader(HumanEntity trader) {
		this.trader = trader;
	}
}
