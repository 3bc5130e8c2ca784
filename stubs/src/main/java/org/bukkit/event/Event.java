/*
 * Stand-in for the Bukkit API's Event: the base of every event the PluginManager calls.
 */
package org.bukkit.event;

public abstract class Event {

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public abstract HandlerList getHandlers();

	// What a handler lets the server do with an interaction (PlayerInteractEvent, inventory clicks)
	public enum Result {
		DENY, DEFAULT, ALLOW
	}
}
