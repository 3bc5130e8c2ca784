/*
 * Stand-in for the Bukkit API's BlockPlaceEvent (Minecraft 1.12 era): a player places a block
 * (already set in the world; cancelled means it is put back to the replaced state).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancel;

	protected BlockState replacedBlockState;
	protected ItemStack itemInHand;
	protected Player player;

	public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
		super(placedBlock);
		this.replacedBlockState = replacedBlockState;
		this.itemInHand = itemInHand;
		player = thePlayer;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockState getBlockReplacedState() {
		return replacedBlockState;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
