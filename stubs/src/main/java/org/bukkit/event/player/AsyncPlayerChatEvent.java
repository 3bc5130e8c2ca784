/*
 * Stand-in for the Bukkit API's AsyncPlayerChatEvent (Minecraft 1.12 era): a chat line; the
 * host sends String.format(getFormat(), displayName, message) to the recipients unless
 * cancelled.
 */
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private boolean cancel;

	/**
	 * The format is fixed, with no setFormat; in Bukkit, plug-ins may change it.
	 */
	private final String format = "<%1$s> %2$s";
	private String message;
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
		// The async argument is ignored here; Bukkit passes it on to Event.
		super(who);
		this.message = message;
		recipients = players;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFormat() {
		return format;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
