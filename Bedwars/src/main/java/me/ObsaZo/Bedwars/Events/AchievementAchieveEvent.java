/*
 * Fired before a player gets an achievement; cancelling it keeps the achievement back.
 */
package me.ObsaZo.Bedwars.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Bukkit finds the listeners for an event type through the static getHandlerList, so this list is
 * one shared object that getHandlers hands out for every instance as well.
 */
public class AchievementAchieveEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	/**
	 * Starts false, so the achievement is granted unless some listener sets it true.
	 */
	private boolean cancelled;
	private final Player p;
	private final int id;

	public AchievementAchieveEvent(Player p, int id) {
		this.p = p;
		this.id = id;
	}

	public Player getPlayer() {
		return p;
	}

	public int getId() {
		return id;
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
