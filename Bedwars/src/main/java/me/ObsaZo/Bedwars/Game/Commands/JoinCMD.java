/*
 * Handles the join subcommand for players. Anyone already in a game or spectating gets an error.
 * With one argument the player joins the game of that name. With none the player joins the best
 * game among all games. More than one argument makes onCommand return false.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Spectator.Spectator;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JoinCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		if (args.length > 1) {
			return false;
		}

		// console() returns false, which declares this command as one only players run.
		Player p = (Player) sender;
		if (GameManager.inGame(p) || Spectator.is(p)) {
			Messages.error(p, "game.ingame");
			return true;
		}
		
		if (args.length == 1) {
			String name = args[0];
			if(GameManager.existGame(name)){
				GameManager.getGame(name).join(p);
			} else {
				Messages.error(p, "game.notexist", name);
			}
		} else {
			GameAPI game = getPerfectGame(p);
			// Null only comes from an empty game list; a running game at the top means every game
			// is running, because the ranking puts running games last.
			if (game == null || game.isRunning()) {
				Messages.error(p, "game.noperfectfound");
			} else {
				game.join(p);
			}
		}
		return true;
	}

	@Override
	public String permission() {
		return ObsaZo.getPermissionPrefix() + ".play";
	}

	@Override
	public boolean console() {
		return false;
	}
	
	private GameAPI getPerfectGame(Player p) {
		ArrayList<GameAPI> list = GameManager.getGames();
		// The comparator ranks the better game higher (not running, not full, more players): best first
		Collections.sort(list, Collections.reverseOrder(new GameComperator()));
		// After sorting, an empty list returns null here, before get(0) could throw.
		if (list.size() <= 0) {
			return null;
		}
		return list.get(0);
	}
	
	class GameComperator implements Comparator<GameAPI> {

		@Override
		public int compare(GameAPI o1, GameAPI o2) {
			if (o1.isRunning()) {
				if (o2.isRunning()) {
					return 0;
				}
				return -1;
			}
			
			if (o2.isRunning()) {
				return 1;
			}
			
			if (o1.isFull()) {
				if(o2.isFull()) {
					return 0;
				}
				return -1;
			}
			
			if (o2.isFull()) {
				return 1;
			}
			
			if (o1.getPlayerAmount() == o2.getPlayerAmount()) {
				return 0;
			}
			
			if (o1.getPlayerAmount() > o2.getPlayerAmount()) {
				return 1;
			}
			
			return -1;
		}
	}

}
