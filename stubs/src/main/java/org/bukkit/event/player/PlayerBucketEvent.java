/*
 * Stand-in for the Bukkit API's PlayerBucketEvent (Minecraft 1.12 era): the base of the bucket
 * fill and empty events.
 */
package org.bukkit.event.player;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
	private boolean cancel;

	private ItemStack itemStack;
	private final BlockFace blockFace;

	/**
	 * Only the face and the item are kept; Bukkit's event also holds the clicked block and the
	 * bucket material.
	 */
	public PlayerBucketEvent(Player who, BlockFace blockFace, ItemStack itemInHand) {
		super(who);
		this.blockFace = blockFace;
		itemStack = itemInHand;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public void setItemStack(ItemStack itemStack) {
		this.itemStack = itemStack;
	}

	public BlockFace getBlockFace() {
		return blockFace;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
