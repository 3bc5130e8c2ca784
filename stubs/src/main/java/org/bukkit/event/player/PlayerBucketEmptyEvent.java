/*
 * Stand-in for the Bukkit API's PlayerBucketEmptyEvent (Minecraft 1.12 era): a player empties a
 * bucket.
 */
package org.bukkit.event.player;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerBucketEmptyEvent extends PlayerBucketEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerBucketEmptyEvent(Player who, BlockFace blockFace, ItemStack itemInHand) {
		super(who, blockFace, itemInHand);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
