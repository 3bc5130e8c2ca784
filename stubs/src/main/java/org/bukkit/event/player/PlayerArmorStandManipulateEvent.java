/*
 * Stand-in for the Bukkit API's PlayerArmorStandManipulateEvent (Minecraft 1.12 era): a player
 * takes or puts an item on an armour stand (the stand-in keeps only who and which stand).
 */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerArmorStandManipulateEvent(Player who, Entity clickedEntity) {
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
