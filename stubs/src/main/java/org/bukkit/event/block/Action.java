/*
 * Stand-in for the Bukkit API's Action (Minecraft 1.12 era): what kind of click a PlayerInteractEvent is.
 */
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
