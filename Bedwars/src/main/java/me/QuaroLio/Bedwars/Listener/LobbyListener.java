/*
 * Lets a player who is in a game join a team by right-clicking an entity whose custom name, with
 * colour codes stripped, matches one of that game's team names.
 */
package me.QuaroLio.Bedwars.Listener;

import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.Team;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class LobbyListener implements Listener {

	@EventHandler
	public void onEInteract(PlayerInteractAtEntityEvent e) {
		if (GameManager.inGame(e.getPlayer())) {
			// The interaction is cancelled for every in-game player, even when no team matches the
			// name.
			e.setCancelled(true);
			String name = ChatColor.stripColor(e.getRightClicked().getCustomName());
			GameAPI g = GameManager.getGame(e.getPlayer());
			Team t = g.getTeam(name);
			if (t != null) {
				g.joinTeam(e.getPlayer(), t);
			}
		}
	}
}
