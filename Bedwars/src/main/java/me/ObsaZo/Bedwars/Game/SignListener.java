/*
 * Links signs to games: setup users create them, breaking them is guarded, and using them joins
 * the linked game. A sign is registered when its first line is the plugin name, permission prefix
 * or table prefix in brackets and its second line names an existing game. The break and interact
 * handlers walk GameManager's game list and act on the first game whose isSign matches the sign.
 */
package me.ObsaZo.Bedwars.Game;

import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

class SignListener implements Listener {
    @EventHandler
    public void onSignCreate(SignChangeEvent e) {
        // Needs the setup permission and a first line that matches one of the three bracketed
        // forms, ignoring case.
        if (e.getPlayer().hasPermission(ObsaZo.getPermissionPrefix() + ".setup") && (e.getLine(0).equalsIgnoreCase("[" + ObsaZo.getPlugin().getDescription().getName() + "]") || e.getLine(0).equalsIgnoreCase("[" + ObsaZo.getPermissionPrefix() + "]") || e.getLine(0).equalsIgnoreCase("[" + ObsaZo.getTablePrefix() + "]"))) {
            String name = e.getLine(1);

            if (GameManager.existGame(name)) {
                GameAPI g = GameManager.getGame(name);
                // The game's status is refreshed before the new sign is added to it.
                g.updateStatus();
                g.addSign((Sign) e.getBlock().getState());
            } else
                Messages.error(e.getPlayer(), "game.notexist", name);
        }
    }

    @EventHandler
    public void onSignDestroy(BlockBreakEvent e) {
        Player p = e.getPlayer();

        if (e.getBlock().getState() instanceof Sign) {
            for (GameAPI g : GameManager.getGames()) {
                if (g.isSign((Sign) e.getBlock().getState())) {
                    // Only a sneaking player with the setup permission can remove a game sign;
                    // anyone else gets the sneakremove hint and the break is cancelled.
                    if (p.isSneaking() && p.hasPermission(ObsaZo.getPermissionPrefix() + ".setup")) {
                        g.removeSign((Sign) e.getBlock().getState());
                        return;
                    } else {
                        Messages.info(p, "game.sneakremove", g.getName());
                        e.setCancelled(true);
                        return;
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSignInteract(PlayerInteractEvent e) {
        // Every action except left-clicking the block counts, so game signs can still be hit
        // without joining.
        if (e.getClickedBlock() != null && (e.getClickedBlock().getState() instanceof Sign && e.getAction() != Action.LEFT_CLICK_BLOCK)) {
            Sign s = (Sign) e.getClickedBlock().getState();

            for (GameAPI g : GameManager.getGames()) {
                if (g.isSign(s)) {
                    // A player already in any game is refused and the click cancelled; otherwise
                    // the player joins the sign's game and the event goes on uncancelled.
                    if (GameManager.inGame(e.getPlayer())) {
                        e.setCancelled(true);
                        Messages.error(e.getPlayer(), "game.ingame");
                        return;
                    }

                    g.join(e.getPlayer());
                    return;
                }
            }
        }
    }
}
