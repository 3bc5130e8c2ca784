/*
 * Separates what players can see between Bedwars games and the rest of the server, but only while
 * the "hide-players" config flag is true; otherwise every handler returns at once. Entering a
 * game, as a player or a spectator, hides the entrant from everyone outside that game and hides
 * those players from the entrant. Leaving a game or spectating hides the person from the players
 * of every game, found through getMessagePlayers, and then shows them to players in no game.
 * Server joins and quits do the same hiding and showing against game players only.
 */
package me.ObsaZo.Bedwars.Game;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Events.PlayerJoinGameEvent;
import me.ObsaZo.Bedwars.Events.PlayerLeaveGameEvent;
import me.ObsaZo.Bedwars.Events.SpectatorJoinEvent;
import me.ObsaZo.Bedwars.Events.SpectatorLeaveEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class VisibilityListener implements Listener {

    @EventHandler
    public void onGameJoin(PlayerJoinGameEvent e) {

        // The flag is read anew on every event, so changing it affects only later events.
        if (Config.getConfig().getBoolean("hide-players") == false)
            return;

        // Hiding is done in both directions so that neither side sees the other; the game's
        // players, hidden from the joining player before, are shown again.
        for (Player t : Bukkit.getOnlinePlayers()) {
            if (!e.getGame().containsPlayer(t)) {
                e.getPlayer().hidePlayer(t);
                t.hidePlayer(e.getPlayer());
            } else {
                e.getPlayer().showPlayer(t);
                t.showPlayer(e.getPlayer());
            }
        }
    }

    @EventHandler
    public void onGameLeave(PlayerLeaveGameEvent e) {

        if (Config.getConfig().getBoolean("hide-players") == false)
            return;


        // This hides the leaver from everyone in every game, including the game just left.
        for (GameAPI g : GameManager.getGames()) {
            for (Player t : g.getMessagePlayers()) {
                t.hidePlayer(e.getPlayer());
                e.getPlayer().hidePlayer(t);
            }
        }
        // This shows the leaver again only to players for whom inGame is false, so those still in
        // any game stay hidden.
        for (Player t : Bukkit.getOnlinePlayers()) {
            if (!GameManager.inGame(t)) {
                e.getPlayer().showPlayer(t);
                t.showPlayer(e.getPlayer());
            }
        }
    }

    @EventHandler
    public void onSpectatorJoin(SpectatorJoinEvent e) {

        if (Config.getConfig().getBoolean("hide-players") == false)
            return;

        for (Player t : Bukkit.getOnlinePlayers()) {
            // Unlike onGameJoin there is no else branch, so how the spectator and the game's own
            // players see each other is left as it was.
            if (!e.getGame().containsPlayer(t)) {
                e.getPlayer().hidePlayer(t);
                t.hidePlayer(e.getPlayer());
            }
        }
    }

    @EventHandler
    public void onSpecatatorLeave(SpectatorLeaveEvent e) {
        if (Config.getConfig().getBoolean("hide-players") == false)
            return;

        for (GameAPI g : GameManager.getGames()) {
            for (Player t : g.getMessagePlayers()) {
                t.hidePlayer(e.getPlayer());
                e.getPlayer().hidePlayer(t);
            }
        }
        for (Player t : Bukkit.getOnlinePlayers()) {
            if (!GameManager.inGame(t)) {
                e.getPlayer().showPlayer(t);
                t.showPlayer(e.getPlayer());
            }
        }
    }

    /**
     * A newcomer is hidden only from game players; players in no game see them by default.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (Config.getConfig().getBoolean("hide-players") == false)
            return;

        for (GameAPI g : GameManager.getGames()) {
            for (Player t : g.getMessagePlayers()) {
                t.hidePlayer(e.getPlayer());
                e.getPlayer().hidePlayer(t);
            }
        }
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        if (Config.getConfig().getBoolean("hide-players") == false)
            return;

        for (GameAPI g : GameManager.getGames()) {
            for (Player t : g.getMessagePlayers()) {
                // Quitting undoes the hiding done against game players, in both directions.
                t.showPlayer(e.getPlayer());
                e.getPlayer().showPlayer(t);
            }
        }
    }
}
