/*
 * Stand-in for the Bukkit API's CommandSender (Minecraft 1.12 era): who runs a command, a player or
 * the console. Only the members the plug-in calls.
 */
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

	void sendMessage(String message);

	void sendMessage(String[] messages);

	String getName();

	boolean hasPermission(String permission);

	boolean isOp();

	void setOp(boolean op);

	Server getServer();
}
