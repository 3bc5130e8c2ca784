/*
 * Sets or clears a game's border centred on the calling player. It checks that the named game
 * exists and parses the radius: a radius above 10 sets the border and sends a follow-up warning, 0
 * removes the border, and any other number gets an error message. Tab completion suggests game
 * names.
 */
package me.ObsaZo.Bedwars.WorldBorder;

import java.util.ArrayList;
import java.util.List;

import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetBorderCMD implements SubCommand {

    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        if (args.length != 2) {
            return false;
        }
        // The player's current location becomes the border centre.
        Player p = (Player) sender;
        String name = args[0], r = args[1];
        if (!GameManager.existGame(name)) {
            Messages.error(sender, "game.notexist", name);
            return true;
        }
        GameAPI g = GameManager.getGame(name);
        try {
            int radius = Integer.parseInt(r);
            // For example, 11 sets a border, 0 removes it, and 1 to 10 or any negative value gives
            // the wrong-radius error.
            if (radius > 10) {
                g.setBorder(p.getLocation(), radius);
                Messages.success(p, "game.borderset", radius);
                Messages.info(p, "game.borderwarning", ObsaZo.getMainCommand().getMaincommand(), g.getName(), ObsaZo.getMainCommand().getMaincommand(), g.getName());
            } else if (radius == 0) {
                g.removeBorder();
                Messages.success(p, "game.borderremoved");
            } else {
                Messages.error(p, "game.wrongradius");
            }
            return true;
        } catch (NumberFormatException e) {
            // A non-numeric radius such as "abc" returns false, just as a wrong argument count
            // does.
            return false;
        }
    }

    @Override
    public String permission() {
        return ObsaZo.getPermissionPrefix() + ".setup";
    }

    @Override
    public boolean console() {
        return false;
    }

    @Override
    public List<String> getTabCompletions(CommandSender sender, String[] args, int argument) {
        // Only the first argument, the game name, gets suggestions; every other position gets an
        // empty list.
        if (argument == 1) {
            List<String> list = new ArrayList<>();
            for (GameAPI g : GameManager.getGames()) {
                list.add(g.getName());
            }
            return list;
        }
        return new ArrayList<>();
    }
}
