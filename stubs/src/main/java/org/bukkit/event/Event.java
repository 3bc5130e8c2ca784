/*
 * Stand-in for the Bukkit API's Event: the base of every event the PluginManager calls.
 */
package org.bukkit.event;

public abstract class Event {

	private final boolean async;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public final boolean isAsynchronous() {
		return async;
	}

	public abstract HandlerList getHandlers();

	// What a handler lets the server do with an interaction (PlayerInteractEvent, inventory clicks)
	public enum Result {
		DENY, DEFAULT, ALLOW
	}
}
