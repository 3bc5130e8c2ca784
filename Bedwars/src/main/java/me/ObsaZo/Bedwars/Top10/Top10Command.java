/*
 * Manages leaderboard walls with a single argument. A number removes the wall with that ID, or
 * reports that none exists and lists the existing IDs. A direction name builds a new Top10 three
 * blocks above the player, facing that way, from the current points ranking. The new wall is saved
 * and registered only if no listener cancels the Top10CreateEvent.
 */
package me.ObsaZo.Bedwars.Top10;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Events.Top10CreateEvent;
import me.ObsaZo.Bedwars.Language.MessageType;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Language.Multiline;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Statistics.Statistics;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Top10Command implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        Player p = (Player) sender;
        if (args.length == 1) {
            String direction = args[0].toLowerCase();
            try {
                // Tries the argument as a wall ID first; if parsing fails, the catch block treats
                // it as a direction.
                int i = Integer.parseInt(direction);
                // Wall IDs are looked up as strings.
                Top10 t = Top10.getTop10(i + "");
                if (t != null) {
                    t.remove();
                    Messages.success(p, "top.removed");
                } else {
                    Multiline ml = new Multiline(MessageType.ERROR);
                    // The error names the missing ID, followed by one line per existing wall ID.
                    ml.add("top.nowall", i);
                    for (Top10 top : Top10.top10s)
                        ml.add("value", top.getID());
                    ml.send(p);
                }
                return true;
            } catch (NumberFormatException e) {
                Top10 t;
                switch (direction) {
                    case "north":
                        // The ranking is read once here, so the wall starts from the points order
                        // at creation time.
                        t = new Top10(p.getLocation().add(0, 3, 0), BlockFace.NORTH, Statistics.getSorted());
                        break;
                    case "east":
                        t = new Top10(p.getLocation().add(0, 3, 0), BlockFace.EAST, Statistics.getSorted());
                        break;
                    case "south":
                        t = new Top10(p.getLocation().add(0, 3, 0), BlockFace.SOUTH, Statistics.getSorted());
                        break;
                    case "west":
                        t = new Top10(p.getLocation().add(0, 3, 0), BlockFace.WEST, Statistics.getSorted());
                        break;
                    default:
                        return false;
                }
                // The event fires after the wall object is built but before it is saved. A
                // cancelled wall is neither saved nor added to top10s.
                Top10CreateEvent event = new Top10CreateEvent(p, t);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    Messages.error(p, "top.cancelled");
                    return true;
                }
                // save returns the ID that the player is told about and can later pass to remove
                // the wall.
                int id = t.save();
                Top10.top10s.add(t);
                Messages.success(p, "top.created", id);
                return true;
            }
        } else
            return false;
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
