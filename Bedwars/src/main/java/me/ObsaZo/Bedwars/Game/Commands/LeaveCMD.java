/*
 * Handles the leave subcommand: with no arguments, a player leaves the game they play in or
 * spectate; otherwise an error keyed game.notingame is sent.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Spectator.Spectator;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LeaveCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		if (args.length != 0) {
			return false;
		}
		Player p = (Player) sender;
		if (GameManager.inGame(p) || Spectator.is(p)) {
			GameAPI g = GameManager.getGame(p);
			// A spectator's game comes from Spectator and replaces the GameManager lookup, so
			// spectators leave the game they watch.
			if(Spectator.is(p)){
				g = Spectator.getGame(p);
			}
			g.leave(p);
		} else {
			Messages.error(p, "game.notingame");
		}
		return true;
	}

	@Override
	public String permission() {
		return "";
	}

	@Override
	public boolean console() {
		return false;
	}

}
