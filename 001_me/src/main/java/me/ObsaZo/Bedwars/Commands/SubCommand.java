package me.ObsaZo.Bedwars.Commands;

import org.bukkit.command.CommandSender;

/**
 * A sub command of the main command (e.g. /Game Start)
 * @see CommandHandler
 */
public interface SubCommand {

	/**
	 * a sub command
	 * 
	 * @param sender of the command
	 * @param args command args
	 */
	public boolean onCommand(CommandSender sender, String[] args);
	
	/**
	 * For help in /&lt;maincmd&gt; help, the permission to do it
	 */
	public String permission();
	
	/**
	 * If Console can use this sub commands
	 * 
	 * @return if console is allowed
	 */
	public boolean console();
}
