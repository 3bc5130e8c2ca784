/*
 * When the BungeeCord setting is on, this listener ties the server to the first game in
 * GameManager's list. Players who join are put into that game after a delay, logins are refused
 * while it is restarting, and the server-list ping shows its player count and status. Every
 * handler checks BungeeCord.isConfigEnabled first, and all three do nothing when no game is
 * registered.
 */
package me.ObsaZo.Bedwars.Game;

import me.ObsaZo.Bedwars.BungeeCord.BungeeCord;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class BungeeCordListener implements Listener {

    public BungeeCordListener() {
        // Passes a default MOTD template for bungeecord.motd to check on the main config. This is
        // the same instance that onPing reads through Config.getConfig().
        Config.registerConfig("config").check("bungeecord.motd", "%status% %players%/%max% %reset%");
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent e) {
        if (BungeeCord.isConfigEnabled()) {
            // An empty join message suppresses the usual join broadcast.
            e.setJoinMessage("");
            // Runs 20 ticks later, which is one second at the normal 20 ticks per second. The
            // event parameter is final so that the anonymous Runnable can still reach the player.
            Bukkit.getScheduler().runTaskLater(ObsaZo.getPlugin(), new Runnable() {

                @Override
                public void run() {
                    // This check runs inside the delayed task, so a player who entered a game
                    // during the delay is left where they are.
                    if (!GameManager.inGame(e.getPlayer())) {
                        if (GameManager.getGames().size() > 0) {
                            Messages.removeCache(e.getPlayer());
                            GameManager.getGames().get(0).join(e.getPlayer());
                        }
                    }
                }

            }, 20L);
        }
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        if (BungeeCord.isConfigEnabled()) {
            if (GameManager.getGames().size() > 0) {
                GameAPI g = GameManager.getGames().get(0);
                if (g.isRestarting()) {
                    // The message is looked up for this player under the key game.restarting.
                    e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Messages.msg(e.getPlayer(), "game.restarting"));
                }
            }
        }
    }

    @EventHandler
    public void onPing(ServerListPingEvent e) {
        if (BungeeCord.isConfigEnabled()) {
            if (GameManager.getGames().size() > 0) {
                GameAPI g = GameManager.getGames().get(0);
                String motd = Config.getConfig().getString("bungeecord.motd");
                // Example: the default template with status S, 3 players, max 16 and reset value
                // 40 becomes S, then RESET, then " 3/16 40%". The %state% placeholder gives the
                // status without the trailing reset code.
                motd = motd.replace("%max%", g.getMax() + "");
                motd = motd.replace("%players%", g.getPlayerAmount() + "");
                motd = motd.replace("%state%", g.getStatus().toString());
                motd = motd.replace("%status%", g.getStatus().toString() + ChatColor.RESET);
                // A literal percent sign is added after the reset value. If the template puts a
                // colour character right after %reset%, that % will be turned into a colour code
                // below.
                motd = motd.replace("%reset%", g.getLastResetStatus() + "%");
                // The server list's max-player number is also replaced with the game's maximum.
                e.setMaxPlayers(g.getMax());
                // Colour codes use % as the marker, so placeholders must be replaced first.
                // Otherwise "%r" at the start of %reset% would become a reset colour code before
                // it could be substituted.
                e.setMotd(ChatColor.translateAlternateColorCodes('%', motd));
            }
        }
    }
}
