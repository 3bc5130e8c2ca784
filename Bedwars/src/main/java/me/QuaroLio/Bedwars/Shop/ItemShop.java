/*
 * Opens the shop for a player as a menu of the categories from Loader, then shows the chosen
 * category as villager trades or as an inventory menu. The inventory menu is used when the game's
 * "shop" entry in the "data" config is not "villager" or VillagerShop reports no compatibility.
 * That menu has the category icons on top, a separator row of glass panes, then the category's
 * ShopItems. A click counts the matching currency in the inventory, removes the price and hands
 * out the bought items.
 */
package me.QuaroLio.Bedwars.Shop;

import java.util.List;

import me.QuaroLio.Bedwars.Game;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Inventory.InventoryMenu;
import me.ObsaZo.Bedwars.Inventory.MenuItem;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Sounds.Sounds;
import me.ObsaZo.Bedwars.VillagerShop.VillagerShop;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemShop {

	public static void open(final Player p) {
		final InventoryMenu menu = new InventoryMenu(InventoryMenu.calculateRows(Loader.getCategories().size()), Messages.msg(p, "shop"));
		for(final Category cat : Loader.getCategories()) {
			final MenuItem m = new MenuItem(cat.getItem());
				// The main menu is passed as the fallback for navigating back.
				m.click(call -> {
					openCat(p, cat, menu);
				});
			menu.addItem(m);
		}
		menu.open(p);
	}
	
	@SuppressWarnings("deprecation")
	private static void openCat(final Player p, final Category c, InventoryMenu fallback) {
		final GameAPI g = GameManager.getGame(p);
		// Players outside a game get no category view at all.
		if(g == null) {
			return;
		}
		Config.registerConfig("data").check("games." + g.getName() + ".shop", "villager");
		// The comparison ignores case, so "Villager" also selects the trade window.
		if(!Config.getConfig("data").getString("games." + g.getName() + ".shop").equalsIgnoreCase("villager") || !VillagerShop.isCompatible()) {
			final List<Category> cats = Loader.getCategories();
			final List<ShopItem> items = c.getItems(p);
			// The slot count is the category rows times 9, plus 9 for the separator, plus one slot
			// per item, e.g. 5 categories in 1 row and 12 items give 9 + 9 + 12 = 30.
			final InventoryMenu menu = new InventoryMenu(InventoryMenu.calculateRows(InventoryMenu.calculateRows(cats.size()) * 9 + 9 + items.size()), Messages.msg(p, "shop"));
			menu.setFallback(fallback);
			for(final Category cat : cats) {
				final MenuItem m = new MenuItem(cat.getItem());
					m.click(call -> {
						// The fallback stays the main category menu, not this menu.
						openCat(p, cat, fallback);
					});
				menu.addItem(m);
			}
			// Fills the row right after the category rows, e.g. slots 9 to 17 when the categories
			// take one row.
			for(int i = InventoryMenu.calculateRows(cats.size()) * 9; i < InventoryMenu.calculateRows(cats.size()) * 9 + 9; i++) {
				menu.addItem(i, new MenuItem(new Item(Material.STAINED_GLASS_PANE).setData(15).setName(" ")));
			}
			int slot = InventoryMenu.calculateRows(cats.size()) * 9 + 9;
			for(final ShopItem i : items) {
				menu.addItem(slot, new MenuItem(i.getItem()).click(call -> {
					final Item clickItem = i.getItem().copy();
					// A shift-click tries to buy a full stack of units, and a plain click buys
					// one.
					final int buyAmount = call.isShiftClick() ? clickItem.getItem().getMaxStackSize() : 1;
					final int currencyAmount = getAmount(p, i.getCurrency());
					// Integer division gives the affordable count, e.g. 23 iron at price 5 gives
					// 4, which is then capped at buyAmount; 0 removes nothing and gives nothing.
					int canBuy = currencyAmount / i.getPrice();
					if(canBuy > buyAmount) {canBuy = buyAmount;}
					remove(p, i.getCurrency(), i.getPrice() * canBuy);
					// Strips the blank line and the price line added by Category.getItems from a
					// copy, so the menu icon keeps its lore.
					List<String> lore = clickItem.getLore();
					if(lore.size() > 1 && lore.get(lore.size() - 1).equals(" ")) {
						lore.remove(lore.size() - 1);
					}
					lore.remove(lore.size() - 1);
					clickItem.setLore(lore);
					// Each unit is given separately with the item's configured amount, and potions
					// and blaze rods are also registered with the game per unit.
					for(int count = 0; count < canBuy; count++) {
						Sounds.sendSound(p, "ENTITY_ITEM_PICKUP");
						p.getInventory().addItem(clickItem.getItem());
						if(clickItem.hasPotionMeta()) {
							((Game)g).addPotion(p, clickItem.getAmount());
						}
						if(clickItem.getMaterial() == Material.BLAZE_ROD) {
							((Game)g).addPlatform(p, clickItem.getAmount());
						}
					}
				}));
				slot++;
			}
			menu.open(p);
		} else {
			// The trade window also returns to the main category menu.
			final VillagerShop s = c.getMerchant(p);
				s.setFallback(fallback);
			s.open(p);
		}
	}
	
	@SuppressWarnings("deprecation")
	private static int getAmount(final Player p, final Material m) {
		int count = 0;
		// Adds up the sizes of all stacks of the currency material anywhere in the inventory.
		for(final ItemStack i : p.getInventory()) {
			if(i != null && i.getType() == m) {
				count += i.getAmount();
			}
		}
		return count;
	}
	
	@SuppressWarnings("deprecation")
	private static void remove(final Player p, final Material m, final int amount) {
		int toremove = amount;
		// Walks slots from 0, emptying whole matching stacks and shrinking the last one, until the
		// price is paid.
		for(int index = 0; index < p.getInventory().getSize() || toremove <= 0; index++) {
			final ItemStack i = p.getInventory().getItem(index);
			if(toremove <= 0) {
				break;
			}
			if(i == null) {
				continue;
			}
			if(i.getType() == m) {
				final int size = i.getAmount();
				if(size <= toremove) {
					toremove = toremove - size;
					p.getInventory().setItem(index, new ItemStack(Material.AIR));
				} else {
					i.setAmount(size - toremove);
					p.getInventory().setItem(index, i);
					toremove = 0;
				}
			}
		}
			// Sends the changed slots to the player's client.
			p.updateInventory();
	}
	
}
