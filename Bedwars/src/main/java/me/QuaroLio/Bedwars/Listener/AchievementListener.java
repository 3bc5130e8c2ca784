/*
 * Awards achievements from player events, but only while the player's game is running: holding a
 * full gold stack, placing many blocks, and a teammate picking up dropped armour or weapons. Block
 * counts live in the game's blocksplaced map, while drops are kept in this listener's own map. A
 * drop is recorded only for armour or weapons, and only if the dropper lacks achievement 2. A
 * later pickup of that same item by a teammate in the same game clears the entry and grants
 * achievement 2 to the picker.
 */
package me.QuaroLio.Bedwars.Listener;

import java.util.HashMap;
import java.util.UUID;

import me.QuaroLio.Bedwars.Game;
import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class AchievementListener implements Listener {
	// HashMap mit allen wo schonmal was fallen gelassen wurde
	HashMap<Player, UUID> droppedItems = new HashMap<Player, UUID>();

	public static boolean isArmor(ItemStack i) {
		Material m = i.getType();
		if ((m == Material.LEATHER_HELMET) || (m == Material.LEATHER_LEGGINGS) || (m == Material.LEATHER_BOOTS))
			return true;
		if (m == Material.CHAINMAIL_CHESTPLATE) {
			return true;
		}
		return false;
	}

	public static boolean isWeapon(ItemStack i) {
		Material m = i.getType();
		if ((m == Material.GOLD_SWORD) || (m == Material.IRON_SWORD))
			return true;
		return false;
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player))
			return;
		Player p = (Player) e.getWhoClicked();
		if (!GameManager.inGame(p))
			return;
		GameAPI game = GameManager.getGame(p);
		if (!game.isRunning())
			return;
		// This matches a single stack of exactly 64 gold ingots, so the same amount split over
		// smaller stacks does not count.
		if (p.getInventory().contains(new ItemStack(Material.GOLD_INGOT, 64))) {
			Achievements.giveAchievement(p, 5);
		}
	}

	@EventHandler
	public void onBuild(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (!GameManager.inGame(p))
			return;
		Game game = (Game) GameManager.getGame(p);
		if (!game.isRunning())
			return;
		// Der Spieler hat schon Blöcke gesetzt
		if (game.blocksplaced.containsKey(p)) {
			// The count is a float. The first placement stores 1 with no check, and the 500th
			// raises it from 499 to 500, granting achievement 4 then and on every later placement.
			game.blocksplaced.put(p, game.blocksplaced.get(p) + 1);
			if (game.blocksplaced.get(p) >= 500) {
				Achievements.giveAchievement(p, 4);
			}
		} else {
			game.blocksplaced.put(p, 1f);
		}
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		if (!GameManager.inGame(p))
			return;
		if (!GameManager.getGame(p).isRunning())
			return;
		if (isArmor(e.getItemDrop().getItemStack()) || isWeapon(e.getItemDrop().getItemStack())) {
			if (Achievements.hasAchievement(p, 2)) {
				return;
			} else {
				droppedItems.put(p, e.getItemDrop().getUniqueId());
			}
		}
	}

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		if (!GameManager.inGame(p))
			return;
		if (!GameManager.getGame(p).isRunning())
			return;
		// Spielfeld des Pickings
		Game pickerGame = (Game) GameManager.getGame(p);
		// checkt ob irgendjemand schon geworfen hat und ob der Picker von dem
		// Team des Warfers ist
		for (Player dropper : droppedItems.keySet()) {
			if (GameManager.inGame(dropper)) {
				Game dropperGame = (Game) GameManager.getGame(dropper);
				if (pickerGame == dropperGame) {
					if (pickerGame.getTeam(p) == dropperGame.getTeam(dropper)) {
						if (e.getItem().getUniqueId().equals(droppedItems.get(dropper))) {
							// The loop breaks right after the removal so it does not go on
							// iterating a key set that has just been changed.
							droppedItems.remove(dropper);
							Achievements.giveAchievement(p, 2);
							break;
						}
					}
				}
			}
		}
	}
}
