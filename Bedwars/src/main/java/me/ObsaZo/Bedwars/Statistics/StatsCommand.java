/*
 * Shows statistics lines as a subcommand. With no argument the sender sees their own lines; with
 * one argument the named player, online or not, is resolved to a UUID and their lines are shown.
 * Messages are in the sender's language. Any other argument count returns false.
 */
package me.ObsaZo.Bedwars.Statistics;

import java.util.UUID;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCommand implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        Player p = (Player) sender;
        if (args.length == 0) {
            for (String s : Statistics.getLines(p))
                p.sendMessage(s);
            return true;
        } else if (args.length == 1) {
            // The target is looked up by name, and getLines ranks it even when it has no stored
            // statistics.
            UUID t = Bukkit.getOfflinePlayer(args[0]).getUniqueId();
            for (String s : Statistics.getLines(p, t))
                sender.sendMessage(s);
            return true;
        }
        return false;
    }

    @Override
    public String permission() {
        return ObsaZo.getPermissionPrefix() + ".stats";
    }

    @Override
    public boolean console() {
        return false;
    }

}
