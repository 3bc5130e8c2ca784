/*
 * Saves a named game's setup by passing the sender as a Player to the game's save method; exactly
 * one argument is required, otherwise false is returned.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SaveCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		if (args.length != 1) {
			return false;
		}

		String name = args[0];
		// An unknown name gets an error and returns true, so no save is attempted.
		if (!GameManager.existGame(name)) {
			Messages.error(sender, "game.notexist", name);
			return true;
		}

		GameAPI game = GameManager.getGame(name);
		game.save((Player) sender);
		return true;
	}

	@Override
	public String permission() {
		return ObsaZo.getPermissionPrefix() + ".setup";
	}

	@Override
	public boolean console() {
		return false;
	}

}
