/*
 * Holds up to two ingredient stacks and a result, and turns them into a merchant recipe with
 * unlimited uses and no experience reward.
 */
package me.ObsaZo.Bedwars.VillagerShop;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class Trade {

	private ItemStack input1;
	private ItemStack input2;
	private ItemStack result;
	
	public Trade(ItemStack input1, ItemStack input2, ItemStack result) {
		this.input1 = input1;
		this.input2 = input2;
		this.result = result;
	}
	
	public MerchantRecipe getRecipe() {
		MerchantRecipe recipe = new MerchantRecipe(result, Integer.MAX_VALUE);
		// Null inputs are skipped, so a trade can have a single ingredient.
		if (input1 != null) recipe.addIngredient(input1);
		if (input2 != null) recipe.addIngredient(input2);
		recipe.setExperienceReward(false);
		return recipe;
	}
	
}
