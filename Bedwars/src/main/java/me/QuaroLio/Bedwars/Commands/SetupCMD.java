/*
 * Handles "/bedwars setup", which opens setup menus. With no argument it opens the main menu, or
 * reports "nogames" when no game exists. With one argument it opens that game's menu if the name
 * exists, otherwise the main menu. More arguments return false.
 */
package me.QuaroLio.Bedwars.Commands;

import me.QuaroLio.Bedwars.Setting.Menu;
import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetupCMD implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        // The cast relies on console() returning false.
        Player p = (Player) sender; // Already checked by Command System
        if (args.length == 0) {
            // Open main menu
            if (GameManager.getGames().size() == 0) {
                // No games created
                Messages.error(p, "nogames");
                return true;
            }
            Menu.openMain(p);
        } else if (args.length == 1) {
            String name = args[0];
            if (GameManager.existGame(name)) {
                // Open game menu
                Menu.openGame(p, GameManager.getGame(name), null);
            } else {
                // Open main menu
                Menu.openMain(p);
            }
        } else {
            return false;
        }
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
