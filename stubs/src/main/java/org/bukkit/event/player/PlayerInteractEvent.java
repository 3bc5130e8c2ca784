/*
 * Stand-in for the Bukkit API's PlayerInteractEvent (Minecraft 1.12 era): a player clicks air
 * or a block (or steps on one: PHYSICAL). Cancelling denies the block use.
 */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();

	protected ItemStack item;
	protected Action action;
	protected Block blockClicked;
	protected BlockFace blockFace;
	private Event.Result useClickedBlock;

	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace) {
		super(who);
		this.action = action;
		this.item = item;
		blockClicked = clickedBlock;
		blockFace = clickedFace;
		useClickedBlock = clickedBlock == null ? Event.Result.DENY : Event.Result.ALLOW;
	}

	public Action getAction() {
		return action;
	}

	public ItemStack getItem() {
		return item;
	}

	public Block getClickedBlock() {
		return blockClicked;
	}

	public BlockFace getBlockFace() {
		return blockFace;
	}

	public void setUseInteractedBlock(Event.Result useInteractedBlock) {
		useClickedBlock = useInteractedBlock;
	}

	@Override
	public boolean isCancelled() {
		return useClickedBlock == Event.Result.DENY;
	}

	/**
	 * Only the block-use result changes here; Bukkit's setCancelled also sets an item-in-hand
	 * result the same way, and this stub keeps no such result.
	 */
	@Override
	public void setCancelled(boolean cancel) {
		// Cancelled denies; uncancelled lifts a denial back to DEFAULT
		setUseInteractedBlock(cancel ? Event.Result.DENY : useClickedBlock == Event.Result.DENY ? Event.Result.DEFAULT : useClickedBlock);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
