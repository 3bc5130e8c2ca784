/*
 * Stand-in for the Bukkit API's IllegalPluginAccessException: a disabled plug-in tried to
 * schedule a task or register a listener.
 */
package org.bukkit.plugin;

public class IllegalPluginAccessException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public IllegalPluginAccessException(String msg) {
		super(msg);
	}
}
