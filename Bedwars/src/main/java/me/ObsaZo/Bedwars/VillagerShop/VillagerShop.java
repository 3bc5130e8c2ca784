/*
 * Builds a villager trading menu from a list of trades and opens it for a player. Trades
 * accumulate through addTrade, and open() builds a fresh merchant from them each time, so trades
 * added later show on the next open. Opening stops if the server is older than v1_10_R1 or the
 * InventoryMenuOpenEvent is cancelled.
 */
package me.ObsaZo.Bedwars.VillagerShop;

import java.util.ArrayList;
import java.util.List;

import me.ObsaZo.Bedwars.Events.InventoryMenuOpenEvent;
import me.ObsaZo.Bedwars.Inventory.InventoryMenu;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Reflection.Minecraft;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerShop extends InventoryMenu {

	private String title;
	private List<Trade> trades;

	public VillagerShop(String title) {
		super(InventoryType.MERCHANT, title);
		// The inventory stays null until open() stores the merchant view's top inventory.
		setInventory(null);
		this.title = title;
		this.trades = new ArrayList<Trade>();
	}

	public static boolean isCompatible() {
		return Minecraft.VERSION.isAtLeast(Minecraft.Version.v1_10_R1);
	}
	
	public void addTrade(Trade t) {
		trades.add(t);
	}

	public void addTrade(ItemStack input1, ItemStack input2, ItemStack result) {
		addTrade(new Trade(input1, input2, result));
	}

	public void addTrade(Item input1, Item input2, Item result) {
		// Each Item is unwrapped with getItem(), so a null Item argument throws here, while null
		// stacks passed to the other overloads are allowed.
		addTrade(input1.getItem(), input2.getItem(), result.getItem());
	}

	@Override
	public void open(HumanEntity p) {
		if (!isCompatible()) return;
		InventoryMenuOpenEvent e = new InventoryMenuOpenEvent(p, this);
		Bukkit.getPluginManager().callEvent(e);
		if (!e.isCancelled()) {
			Merchant merchant = Bukkit.createMerchant(title);
			List<MerchantRecipe> recipeList = new ArrayList<MerchantRecipe>();
			for (Trade t : trades) {
				recipeList.add(t.getRecipe());
			}
			merchant.setRecipes(recipeList);
			// openMerchant's second argument forces the view open, and its top inventory becomes
			// this menu's inventory.
			setInventory(p.openMerchant(merchant, true).getTopInventory());
		}

	}

}
