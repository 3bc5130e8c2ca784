/*
 * Handles "/bedwars add <name>", which creates a game from the two corner positions the player set
 * with pos1 and pos2. It refuses a name that is already taken or a player with an incomplete
 * selection. It returns false only for a wrong argument count; every other outcome has already
 * sent the player a message.
 */
package me.QuaroLio.Bedwars.Commands;

import me.QuaroLio.Bedwars.Game;
import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Regions.RegionException;
import me.ObsaZo.Bedwars.Regions.RegionManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddCMD implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        if (args.length != 1) {
            return false;
        }
        // The cast relies on console() returning false, so only players reach this line.
        Player p = (Player) sender; // Is ensured by Command System
        String name = args[0];
        if (GameManager.existGame(name)) {
            // Name is already taken
            Messages.error(p, "newname", name);
            return true;
        }
        if (!RegionManager.hasAllPos(p)) {
            // Please set both pos
            Messages.error(p, "setpos");
            return true;
        }

        // Create game
        try {
            // Java evaluates new Game(name) before its argument, so the Game is constructed before
            // createRegion runs. On a RegionException the error is logged and the player is told
            // to set both positions instead of the success message.
            new Game(name).setRegion(RegionManager.createRegion(p));
        } catch (RegionException e) {
            ExceptionLogger.log(e);
            Messages.error(p, "setpos");
            return true;
        }

        // Successfully created
        Messages.success(p, "createdgame", name);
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
