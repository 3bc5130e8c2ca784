/*
 * Traps: a string named "Trap" placed as tripwire in a running game becomes a trap of the placer's
 * team. An enemy who walks into it is slowed and blinded, and the trap is used up. Breaking the
 * tripwire removes the trap, and a stopped game drops all its traps.
 */
package me.QuaroLio.Bedwars.Listener;

import java.util.Iterator;

import me.QuaroLio.Bedwars.Game;
import me.QuaroLio.Bedwars.Shop.Trap;
import me.ObsaZo.Bedwars.Events.GameStopEvent;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Sounds.Sounds;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TrapListener implements Listener {

	private static final int TICKS = 8 * 20;

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (e.getBlock().getType() != Material.TRIPWIRE || !isTrap(e.getItemInHand())) return;
		Game g = getRunningGame(p);
		if (g == null || g.getTeam(p) == null) return;
		g.traps.add(new Trap(e.getBlock().getLocation(), g.getTeam(p)));
	}

	@EventHandler(ignoreCancelled = true)
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Game g = getRunningGame(p);
		if (g == null || e.getTo() == null) return;
		Team team = g.getTeam(p);
		if (team == null) return;
		for (Iterator<Trap> it = g.traps.iterator(); it.hasNext();) {
			Trap trap = it.next();
			if (trap.getTeam().equals(team) || !trap.isAt(e.getTo())) continue;
			it.remove();
			trap.getLocation().getBlock().setType(Material.AIR);
			p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, TICKS, 2));
			p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, TICKS, 0));
			Sounds.sendSound(p, "ENTITY_ITEM_BREAK");
			return;
		}
	}

	// MONITOR without ignoreCancelled: GameListener cancels tripwire breaks after removing the block
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBreak(BlockBreakEvent e) {
		if (e.isCancelled() && e.getBlock().getType() == Material.TRIPWIRE) return;
		for (GameAPI g : GameManager.getGames()) {
			((Game) g).traps.removeIf(t -> t.isAt(e.getBlock().getLocation()));
		}
	}

	@EventHandler
	public void onStop(GameStopEvent e) {
		((Game) e.getGame()).traps.clear();
	}

	private static boolean isTrap(ItemStack i) {
		return i != null && i.hasItemMeta() && i.getItemMeta().hasDisplayName()
				&& ChatColor.stripColor(i.getItemMeta().getDisplayName()).equals("Trap");
	}

	private static Game getRunningGame(Player p) {
		if (!GameManager.inGame(p)) return null;
		GameAPI g = GameManager.getGame(p);
		return g instanceof Game && g.isRunning() ? (Game) g : null;
	}

}
