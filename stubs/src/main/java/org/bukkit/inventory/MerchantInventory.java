/* Stand-in for the Bukkit API's MerchantInventory (Minecraft 1.12 era): the three slots of a trade
 * window (two ingredients, the result) and its merchant. */
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class MerchantInventory extends Inventory {
	private final Merchant merchant;

	public MerchantInventory(Merchant merchant) {
		super(null, InventoryType.MERCHANT, 3, merchant.getTitle());
		this.merchant = merchant;
	}

	public Merchant getMerchant() {
		return merchant;
	}
}
