/*
 * Builds one info message listing every game, with a header line holding the count from
 * GameManager and then one line per game name, and sends it to the sender.
 */
package me.ObsaZo.Bedwars.Game.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.MessageType;
import me.ObsaZo.Bedwars.Language.Multiline;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;

public class ListCMD implements SubCommand {

	@Override
	public boolean onCommand(CommandSender sender, String[] args) {
		Multiline ml = new Multiline(MessageType.INFO);
		ml.add("game.list", GameManager.getGames().size());
		// With no games, the header reports zero and no value lines follow.
		for (GameAPI g : GameManager.getGames()) {
			ml.add("value", g.getName());
		}
		ml.send(sender);
		return true;
	}

	@Override
	public String permission() {
		return ObsaZo.getPermissionPrefix() + ".list";
	}

	@Override
	public boolean console() {
		return true;
	}

}
