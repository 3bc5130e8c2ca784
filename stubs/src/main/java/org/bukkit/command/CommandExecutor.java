/*
 * Stand-in for the Bukkit API's CommandExecutor: runs a plug-in command; false makes the server
 * send the command's usage line.
 */
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
