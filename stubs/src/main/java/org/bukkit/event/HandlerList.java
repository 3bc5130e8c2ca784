/*
 * Stand-in for the Bukkit API's HandlerList. Every event class keeps one in a static field and
 * hands it out through getHandlers() and the static getHandlerList(); the stand-in PluginManager
 * looks the static method up when a listener is registered, as Bukkit does. unregisterAll drops
 * a listener's handlers from every list.
 */
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {

	public static void unregisterAll(Listener listener) {
		Bukkit.getPluginManager().unregister(listener);
	}
}
