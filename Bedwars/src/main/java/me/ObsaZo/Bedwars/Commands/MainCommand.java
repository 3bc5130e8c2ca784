/*
 * Default handler for the bare main command. It sends an info block with credits taken from the
 * plugin description, followed by the help line for the handler's main command. It runs from the
 * console, needs no permission and always returns true.
 */
package me.ObsaZo.Bedwars.Commands;

import me.ObsaZo.Bedwars.Language.MessageType;
import me.ObsaZo.Bedwars.Language.Multiline;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Main command will be handled per default 
 * @see CommandHandler
 *
 */
public class MainCommand implements SubCommand {

	private CommandHandler handler;
	
	public MainCommand(CommandHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		PluginDescriptionFile pdf = ObsaZo.getPlugin().getDescription();
		Multiline ml = new Multiline(MessageType.INFO);
		ml.add("credits", getWebsite(), pdf.getName(), pdf.getVersion(), getWebsite(), getAuthors());
		ml.add("help", handler.maincommand, handler.maincommand);
		ml.send(sender);
		return true;
	}

	@Override
	public boolean console() {
		return true;
	}

	@Override
	public String permission() {
		return null;
	}
	
	private String getAuthors() {
		String authors = "Plugin Team";
		// Falls back to a fixed team name when the description lists no authors; otherwise it
		// joins the authors with commas.
		if(ObsaZo.getPlugin().getDescription().getAuthors() != null & !ObsaZo.getPlugin().getDescription().getAuthors().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for(String s : ObsaZo.getPlugin().getDescription().getAuthors()) {
				sb.append(s);
				sb.append(", ");
			}
			// Removes the trailing separator left after the last author, so "A, B, " becomes "A,
			// B".
			authors = sb.toString().substring(0, sb.toString().length()-2);
		}
		return authors;
	}
	
	private String getWebsite() {
		// This fixed URL is used only when the plugin description gives no website.
		String website = "https://www.plugin-site.example/";
		if(ObsaZo.getPlugin().getDescription().getWebsite() != null) {
			website = ObsaZo.getPlugin().getDescription().getWebsite();
		}
		return website;
	}

}
