/*
 * Stand-in for the Bukkit API's BlockEvent (Minecraft 1.12 era): the base of events about one
 * block.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {

	protected Block block;

	public BlockEvent(Block theBlock) {
		block = theBlock;
	}

	public final Block getBlock() {
		return block;
	}
}
