/*
 * Records how blocks looked before they changed during one game, so they can be put back later.
 * The constructor registers the listener at once, and setGame must run before any player event
 * arrives, because those handlers read game. Player break, place and cake clicks count only for
 * the game's players; explosions, burning, spreading, forming, growing and fading count only
 * inside the game's region. Entries are appended in event order, and startReset first stops
 * logging, then replays them newest first, so a block changed several times ends in its oldest
 * recorded state.
 */
package me.ObsaZo.Bedwars.Mapreset.BlockLoggerReset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Mapreset.ResetCallback;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.Regions.Region;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockLogger implements Listener {
	
	private GameAPI game;
	private Region region;
	
	/**
	 * Grows for the whole game; a block changed several times has one entry per change, oldest
	 * first.
	 */
	private ArrayList<LoggedBlock> blocks = new ArrayList<LoggedBlock>();
	
	private boolean active = true;
	
	public BlockLogger() {
		Bukkit.getPluginManager().registerEvents(this, ObsaZo.getPlugin());
	}
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		if(!active) return;
		if(!game.getPlayers().contains(e.getPlayer())) return;
		// The break event fires before the block is removed, so this captures the block as it was.
		blocks.add(new LoggedBlock(e.getBlock()));
	}
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		if(!active) return;
		if(!game.getPlayers().contains(e.getPlayer())) return;
		// The replaced state is the block before placement; without one, the spot is recorded as
		// air with data 0.
		if(e.getBlockReplacedState() != null) {
			blocks.add(new LoggedBlock(e.getBlockReplacedState()));
		}else {
			blocks.add(new LoggedBlock(e.getBlock().getLocation(), Material.AIR, (byte) 0, e.getBlock().getBiome()));
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onInteract(PlayerInteractEvent e) {
		if(!active) return;
		if(!game.getPlayers().contains(e.getPlayer())) return;
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock() != null) {
			// Right-clicking a cake logs a whole cake (data 0), so bites are undone on reset.
			if(e.getClickedBlock().getType() == Material.CAKE_BLOCK) {
				blocks.add(new LoggedBlock(e.getClickedBlock().getLocation(), Material.CAKE_BLOCK, (byte) 0, e.getClickedBlock().getBiome()));
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onExplode(EntityExplodeEvent e) {
		if(!active) return;
		// Explosions are logged by region, not by player, so every destroyed block inside the
		// arena is recorded.
		for(Block b : e.blockList()) {
			if(inArea(b.getLocation())) blocks.add(new LoggedBlock(b));
		}
	}
	
	/**
	 * These environment handlers keep the default priority and leave ignoreCancelled off, so they
	 * also see events that other listeners cancelled.
	 */
	@EventHandler
	public void onBurn(BlockBurnEvent e) {
		if(!active) return;
		if(!inArea(e.getBlock().getLocation())) return;
		blocks.add(new LoggedBlock(e.getBlock()));
	}
	
	@EventHandler
	public void onSpread(BlockSpreadEvent e) {
		if(!active) return;
		if(!inArea(e.getBlock().getLocation())) return;
		blocks.add(new LoggedBlock(e.getBlock()));
	}
	
	@EventHandler
	public void onForm(BlockFormEvent e) {
		if(!active) return;
		if(!inArea(e.getBlock().getLocation())) return;
		blocks.add(new LoggedBlock(e.getBlock()));
	}
	
	@EventHandler
	public void onGrow(BlockGrowEvent e) {
		if(!active) return;
		if(!inArea(e.getBlock().getLocation())) return;
		blocks.add(new LoggedBlock(e.getBlock()));
	}
	
	@EventHandler
	public void onFade(BlockFadeEvent e) {
		if(!active) return;
		if(!inArea(e.getBlock().getLocation())) return;
		blocks.add(new LoggedBlock(e.getBlock()));
	}

	public void setGame(GameAPI game) {
		this.game = game;
		// The region is cached here; inArea tries again later if it was still null at this point.
		this.region = game.getRegion();
	}
	
	public void log(Block b) {
		// Lets other code record a block's current state before changing it itself.
		blocks.add(new LoggedBlock(b));
	}

	public void stopLogging() {
		active = false;
		// Both the flag and the unregister are needed: the flag stops handlers for an event
		// already being dispatched.
		HandlerList.unregisterAll(this);
	}
	
	public void startReset(ResetCallback callback, boolean async) {
		stopLogging();
		final long start = System.currentTimeMillis();
		if(async) {
			// Entries restored per run; 3000 when the config has no value.
			Config.getConfig().check("reset-speed", 3000);
			final int speed = Config.getConfig().getInt("reset-speed");
			final int total = blocks.size();
			BukkitRunnable r = new BukkitRunnable() {
				
				// A reversed copy, so blocks may keep growing without touching this list, though
				// logging is already stopped.
				List<LoggedBlock> list = reverse(blocks);
				int completed = 0;
				
				public void run() {
					// Finish comes one run after the last batch; with no entries it comes on the
					// first run, before any division by total.
					if(list.size() <= 0) {
						callback.finish(System.currentTimeMillis() - start);
						cancel();
						return;
					}
					reset(getEntries(list, speed));
					completed += min(list.size(), speed);
					// E.g. total 7000 and speed 3000: 3000 gives 42.86, 6000 gives 85.71 and 7000
					// gives 100.0.
					callback.progressUpdate(Math.round((double) completed/total * 10000)/100.0);
					// A subList view of the reversed copy that skips the batch just restored.
					list = removeFirst(list, speed);
				}
			};
			// First run after 20 ticks, then every 20 ticks, on the main thread.
			r.runTaskTimer(ObsaZo.getPlugin(), 20, 20);
		}else {
			// The synchronous path restores every entry at once, in the same newest-first order.
			callback.progressUpdate(0);
			reset(reverse(blocks));
			callback.progressUpdate(100);
			callback.finish(System.currentTimeMillis() - start);
		}
	}
	
	private boolean inArea(Location loc) {
		if(this.region == null) {
			this.region = game.getRegion();
		}
		if(this.region == null) return false;
		return this.region.contains(loc);
	}
	
	private List<LoggedBlock> getEntries(List<LoggedBlock> list, int amount) {
		// A view of the first amount entries, or of all of them when fewer remain.
		return list.subList(0, min(list.size(), amount));
	}
	
	// Drops the entries already handed out by getEntries
	private List<LoggedBlock> removeFirst(List<LoggedBlock> list, int amount) {
		amount = min(list.size(), amount);
		return list.subList(amount, list.size());
	}
	
	/**
	 * Same result as Math.min.
	 */
	private int min(int a, int b) {
		if(a < b) return a;
		else if(b < a) return b;
		else return a;
	}
	
	private void reset(List<LoggedBlock> list) {
		for(LoggedBlock b : list) {
			b.reset();
		}
	}
	
	private List<LoggedBlock> reverse(List<LoggedBlock> list) {
		// Copies first, so the logged list itself keeps its order.
		list = new ArrayList<LoggedBlock>(list);
		Collections.reverse(list);
		return list;
	}
}
