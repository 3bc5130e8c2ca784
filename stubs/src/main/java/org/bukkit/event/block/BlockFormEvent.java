/*
 * Stand-in for the Bukkit API's BlockFormEvent (Minecraft 1.12 era): a block forms by world
 * conditions (snow, ice).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.HandlerList;

public class BlockFormEvent extends BlockGrowEvent {
	private static final HandlerList handlers = new HandlerList();

	public BlockFormEvent(Block block, BlockState newState) {
		super(block, newState);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
