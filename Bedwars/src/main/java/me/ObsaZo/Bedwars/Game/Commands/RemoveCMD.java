/*
 * Removes a named game through GameManager when exactly one argument is given and replies with a
 * success or error message; any other argument count returns false without a message.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;

public class RemoveCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		if (args.length == 1) {
			String name = args[0];
			// Existence is checked first, so getGame is only called for a known name.
			if (GameManager.existGame(name)) {
				GameManager.remove(GameManager.getGame(name));
				Messages.success(sender, "game.removed", name);
			} else {
				Messages.error(sender, "game.notexist", name);
			}
			return true;
		}
		return false;
	}

	@Override
	public String permission() {
		return ObsaZo.getPermissionPrefix() + ".setup";
	}

	@Override
	public boolean console() {
		return true;
	}

}
