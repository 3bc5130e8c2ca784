/*
 * Limits how many left and right clicks each registered player may make in each reset interval,
 * with a default limit of seven. A repeating task clears both per-player click counters every
 * resetseconds seconds. Once a counter passes the limit, each further click on that button fires a
 * LimitClicksEvent, and the interaction is cancelled unless a listener cancels that event. The
 * static initializer creates the active list, so it must run while the plugin is running, before
 * add or remove.
 */
package me.ObsaZo.Bedwars.ClickLimit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.ObsaZo.Bedwars.Events.LimitClicksEvent;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Limit a player on hitting. Can be used to prevent e.g. AutoClicking 20CPS.
 *
 */
public class ClickLimit implements Listener {

	static ArrayList<Player> active;
	static int resetseconds = 1;

	private static boolean init = false;
	private static Map<Player, Integer> cpsLeft = new HashMap<Player, Integer>();
	private static Map<Player, Integer> cpsRight = new HashMap<Player, Integer>();

	private static HashMap<Player, Integer> limits = new HashMap<>();

	public static void add(Player p) {
		add(p, 7);
	}

	public static void add(Player p, int limit) {
		active.add(p);
		limits.put(p, limit);
	}

	public static void remove(Player p) {
		active.remove(p);
		limits.remove(p);
	}

	static {
		if (!init && ObsaZo.isPluginRunning()) {
			active = new ArrayList<>();
			Bukkit.getPluginManager().registerEvents(new ClickLimit(), ObsaZo.getPlugin());
			Bukkit.getScheduler().scheduleSyncRepeatingTask(ObsaZo.getPlugin(), new Runnable() {

				@Override
				public void run() {
					cpsLeft.clear();
					cpsRight.clear();
				}
			}, 0, resetseconds * 20);
			init = true;
		}
	}

	@EventHandler
	static void checkCps(PlayerInteractEvent e) {
		check(e);
	}

	public static boolean check(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (active.contains(p)) {
			if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (cpsRight.get(p) != null) {
					// With limit 7, the first eight clicks in an interval pass as the counter goes
					// from 1 to 8; from the ninth on, the counter stays at 8 and each click fires
					// the event.
					if (cpsRight.get(p) > limits.get(p)) {
						LimitClicksEvent event = new LimitClicksEvent(p, limits.get(p), ClickType.RIGHTCLICK);
						Bukkit.getPluginManager().callEvent(event);
						// If a listener cancels the LimitClicksEvent, this click goes through and
						// the counter is not raised.
						if (!event.isCancelled()) {
							e.setCancelled(true);
							return false;
						}
					} else {
						cpsRight.put(p, cpsRight.get(p) + 1);
					}
				} else {
					cpsRight.put(p, 1);
				}
			} else if (e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_AIR) {
				if (cpsLeft.get(p) != null) {
					if (cpsLeft.get(p) > limits.get(p)) {
						LimitClicksEvent event = new LimitClicksEvent(p, limits.get(p), ClickType.LEFTCLICK);
						Bukkit.getPluginManager().callEvent(event);
						if (!event.isCancelled()) {
							e.setCancelled(true);
							return false;
						}
					} else {
						cpsLeft.put(p, cpsLeft.get(p) + 1);
					}
				} else {
					cpsLeft.put(p, 1);
				}
			}
		}
		return true;
	}
}
