/*
 * Keeps the static list of games and finds games in it by name, by player and by location. A
 * static initializer, run when the class is first loaded, registers the game sub-commands and the
 * sign and visibility listeners, but only if the plugin is running at that moment. Lookups walk
 * the list in insertion order and return the first match, or null when none matches.
 */
package me.ObsaZo.Bedwars.Game;

import java.util.ArrayList;

import me.ObsaZo.Bedwars.Game.Commands.BuilderCMD;
import me.ObsaZo.Bedwars.Game.Commands.JoinCMD;
import me.ObsaZo.Bedwars.Game.Commands.LeaveCMD;
import me.ObsaZo.Bedwars.Game.Commands.ListCMD;
import me.ObsaZo.Bedwars.Game.Commands.RemoveCMD;
import me.ObsaZo.Bedwars.Game.Commands.SaveCMD;
import me.ObsaZo.Bedwars.Game.Commands.StartCMD;
import me.ObsaZo.Bedwars.Game.Commands.StopCMD;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.WorldBorder.SetBorderCMD;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class GameManager {
    /**
     * Shared by add, addGame, remove and every lookup; getGames returns this same list, so callers
     * see later changes.
     */
    private static ArrayList<GameAPI> games = new ArrayList<>();

    private static boolean init = false;

    static {
        // If the plugin is not running when the class loads, nothing is registered, and since a
        // static initializer runs once per class load, this block does not try again.
        if (!init && ObsaZo.isPluginRunning()) {
            ObsaZo.getMainCommand().registerSubCommand("builder", new BuilderCMD());
            ObsaZo.getMainCommand().registerSubCommand("join", new JoinCMD());
            ObsaZo.getMainCommand().registerSubCommand("leave", new LeaveCMD());
            ObsaZo.getMainCommand().registerSubCommand("list", new ListCMD());
            ObsaZo.getMainCommand().registerSubCommand("start", new StartCMD());
            ObsaZo.getMainCommand().registerSubCommand("stop", new StopCMD());
            ObsaZo.getMainCommand().registerSubCommand("remove", new RemoveCMD());
            ObsaZo.getMainCommand().registerSubCommand("save", new SaveCMD());
            ObsaZo.getMainCommand().registerSubCommand("setborder", new SetBorderCMD());
            Bukkit.getPluginManager().registerEvents(new SignListener(), ObsaZo.getPlugin());
            Bukkit.getPluginManager().registerEvents(new VisibilityListener(), ObsaZo.getPlugin());

            init = true;
        }
    }

    public static GameAPI getGame(String name) {
        for (GameAPI g : games) {
            // Names are compared ignoring case, so "Arena" and "arena" find the same game; with
            // duplicates the earlier entry wins.
            if (g.getName().equalsIgnoreCase(name))
                return g;
        }
        return null;
    }

    static void add(GameAPI g) {
        games.add(g);
    }

    public static ArrayList<GameAPI> getGames() {
        return games;
    }

    public static void remove(GameAPI g) {
        // The game's own remove is called before the game is dropped from the list.
        g.remove();
        games.remove(g);
    }

    public static GameAPI getGame(Player p) {
        for (GameAPI g : games) {
            // If several games contain the player, the first one listed is returned.
            if (g.containsPlayer(p))
                return g;
        }

        return null;
    }

    public static GameAPI getGame(Location loc) {
        for (GameAPI g : games) {
            // Games without a region are skipped, so they are never found by location.
            if (g.getRegion() != null && g.getRegion().contains(loc))
                return g;
        }

        return null;
    }

    public static void addGame(GameAPI g) {
        games.add(g);
    }

    public static boolean existGame(String name) {
        // Both existence checks reuse the linear lookups and only test the result for null.
        return getGame(name) != null;
    }

    public static boolean inGame(Player p) {
        return getGame(p) != null;
    }
}
