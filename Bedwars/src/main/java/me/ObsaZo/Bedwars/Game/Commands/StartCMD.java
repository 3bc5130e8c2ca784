/*
 * Starts a game either by name or, with no arguments, the game the sending player is in; both
 * paths refuse games that are not startable and reply with a message.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StartCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		// The named form works from the console too, because the sender is never cast here.
		if (args.length == 1) {
			String name = args[0];
			if (!GameManager.existGame(name)) {
				Messages.error(sender, "game.notexist", name);
				return true;
			}
			GameAPI game = GameManager.getGame(name);
			if (!game.isStartable()) {
				Messages.error(sender, "game.notstartable");
				return true;
			}
			game.start();
			Messages.success(sender, "game.started");
			return true;
		} else if (args.length == 0) {
			// Without a name, the game is found from the player, so a sender that is not a player
			// gets the onlyplayer error.
			if (!(sender instanceof Player)) {
				Messages.error(sender, "onlyplayer");
				return true;
			}

			Player p = (Player) sender;
			if (!GameManager.inGame(p)) {
				Messages.error(p, "game.notingame");
				return true;
			}

			GameAPI game = GameManager.getGame(p);
			if (!game.isStartable()) {
				Messages.error(sender, "game.notstartable");
				return true;
			}

			game.start();
			Messages.success(p, "game.started");
			return true;
		}
		// Two or more arguments fall through to false.
		return false;
	}

	@Override
	public String permission() {
		return ObsaZo.getPermissionPrefix() + ".start";
	}

	@Override
	public boolean console() {
		return true;
	}

}
