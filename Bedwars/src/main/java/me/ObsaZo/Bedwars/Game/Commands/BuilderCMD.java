/*
 * Sets or clears the builder name stored on a named game: a bare game name clears it, and further
 * words are joined into the new name. Tab completion suggests game names, and the command is
 * allowed from the console under the setup permission.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import java.util.ArrayList;
import java.util.List;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;

public class BuilderCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		// With no arguments it returns false to signal wrong usage; an unknown game name is
		// instead reported to the sender and still returns true.
		if (args.length < 1) 
			return false;
		String name = args[0];
		if (!GameManager.existGame(name)) {
			Messages.error(sender, "game.notexist", name);
			return true;
		}
		GameAPI game = GameManager.getGame(name);
		if (args.length == 1) {
			game.setBuilder(null);
			Messages.success(sender, "builder.removed");
		} else {
			String builder = "";
			// Joins the remaining arguments with single spaces, so "builder arena Bob Smith" gives
			// "Bob Smith".
			for (int i = 1; i < args.length; i++)
				builder += args[i] + " ";
			builder = builder.substring(0, builder.length()-1); //Remove the last space
			game.setBuilder(builder);
			Messages.success(sender, "builder.set", builder);
		}
		return true;
	}

	@Override
	public List<String> getTabCompletions(CommandSender sender, String[] args, int argument) {
		// Only the first argument, the game name, gets suggestions; the builder words are free
		// text.
		if (argument == 1) {
			List<String> list = new ArrayList<>();
			for (GameAPI g : GameManager.getGames())
				list.add(g.getName());
			return list;
		}
		return new ArrayList<>();
	}

	@Override
	public String permission() {
		return ObsaZo.getPermissionPrefix()+".setup";
	}

	@Override
	public boolean console() {
		return true;
	}

}
