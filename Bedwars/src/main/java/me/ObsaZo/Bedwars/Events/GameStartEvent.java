/*
 * Fired when a game's lobby countdown ends; cancelling it restarts the countdown.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Game.GameAPI;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GameStartEvent extends Event implements Cancellable {

	/**
	 * Bukkit registers and finds listeners through the static getHandlerList, so this list is one
	 * object shared by every instance and also returned by getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();
	/**
	 * Starts false; a listener that sets it true marks the event cancelled.
	 */
	private boolean cancelled;
	private final GameAPI g;

	public GameStartEvent(GameAPI g) {
		this.g = g;
	}

	public GameAPI getGame() {
		return g;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
