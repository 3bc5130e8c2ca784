/*
 * Handles "/bedwars pos2", which stores the player's current location as the second corner used
 * later by AddCMD. Any extra argument returns false.
 */
package me.QuaroLio.Bedwars.Commands;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Regions.RegionManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Pos2CMD implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        if (args.length != 0) {
            return false;
        }
        // Safe to cast because console() is false.
        Player p = (Player) sender;
        RegionManager.setPos2(p, p.getLocation());
        Messages.success(p, "positionset", 2);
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
