/*
 * Stand-in for the Bukkit API's PlayerDeathEvent (Minecraft 1.12 era): a player dies (shares
 * the handler list of EntityDeathEvent, as in Bukkit).
 */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

	public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
		super(player, drops, droppedExp);
	}

	@Override
	public Player getEntity() {
		return (Player) entity;
	}

	public void setDeathMessage(String deathMessage) {
	}

	public void setKeepInventory(boolean keepInventory) {
	}
}
