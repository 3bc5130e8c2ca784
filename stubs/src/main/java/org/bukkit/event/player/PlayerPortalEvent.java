/*
 * Stand-in for the Bukkit API's PlayerPortalEvent (Minecraft 1.12 era): a player is about to go
 * through a portal.
 */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerPortalEvent extends PlayerTeleportEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerPortalEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player, from, to, cause);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
