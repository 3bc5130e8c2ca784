/* Stand-in for the Bukkit API's MerchantRecipe (Minecraft 1.12 era): one trade, up to two ingredients
 * for a result. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
	private final ItemStack result;
	private final List<ItemStack> ingredients = new ArrayList<>();

	public MerchantRecipe(ItemStack result, int maxUses) {
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}

	public void addIngredient(ItemStack item) {
		if (ingredients.size() >= 2)
			throw new IllegalArgumentException("MerchantRecipe can only have maximum 2 ingredients");
		ingredients.add(item.clone());
	}

	public List<ItemStack> getIngredients() {
		List<ItemStack> copy = new ArrayList<>();
		for (ItemStack i : ingredients)
			copy.add(i.clone());
		return copy;
	}

	public void setExperienceReward(boolean flag) {
	}
}
