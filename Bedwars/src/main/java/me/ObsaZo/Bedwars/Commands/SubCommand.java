package me.ObsaZo.Bedwars.Commands;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * Tab completions for one argument of this sub command
	 * 
	 * @param args the arguments after the sub command name
	 * @param argument the position of the completed argument, counted from 1
	 */
	public default List<String> getTabCompletions(CommandSender sender, String[] args, int argument) {
		return new ArrayList<String>();
	}
}
