/*
 * Stand-in for the Bukkit API's PlayerInteractAtEntityEvent (Minecraft 1.12 era): a player
 * right-clicks a point on an entity.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, Vector position) {
		super(who, clickedEntity);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
