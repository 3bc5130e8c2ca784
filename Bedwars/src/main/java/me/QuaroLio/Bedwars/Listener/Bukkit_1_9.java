/*
 * Cancels swapping items between hands for players whose game is still in the lobby; players in no
 * game, or in a game past the lobby, are unaffected.
 */
package me.QuaroLio.Bedwars.Listener;

import me.ObsaZo.Bedwars.Game.GameManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class Bukkit_1_9 implements Listener {

	// ## BukkitAPI 1.9 ##
	// Anfang 1.9 Listener
	
	@EventHandler
	public void on2Hand(PlayerSwapHandItemsEvent e) {
		if(!GameManager.inGame(e.getPlayer()))
			return;
		if(!GameManager.getGame(e.getPlayer()).isLobby())
			return;
		e.setCancelled(true);
	}
	 
	
	// Ende 1.9 Listener
}
