/*
 * Stand-in for the Bukkit API's PlayerExpChangeEvent (Minecraft 1.12 era): a player gains
 * experience.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Carries a player's experience gain, which handlers may read and replace.
 */
public class PlayerExpChangeEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();

	private int exp;

	public PlayerExpChangeEvent(Player player, int expAmount) {
		super(player);
		exp = expAmount;
	}

	public int getAmount() {
		return exp;
	}

	public void setAmount(int amount) {
		exp = amount;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
