package me.ObsaZo.Bedwars.Mapreset.BlockLoggerReset;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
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

	private ArrayList<Player> players = new ArrayList<Player>();
	private GameAPI g;
	private Region r;
	private ArrayList<LoggedBlock> blocks = new ArrayList<LoggedBlock>();
	private boolean active = true;

	public BlockLogger() {
		Bukkit.getPluginManager()
				.registerEvents(this, ObsaZo.getPlugin());
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		if (active && players.contains(e.getPlayer())) {
			blocks.add(new LoggedBlock(e.getBlock()));
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		if (active && players.contains(e.getPlayer())) {
			if (e.getBlockReplacedState() != null) {
				blocks.add(new LoggedBlock(e.getBlockReplacedState()));
			} else {
				blocks.add(new LoggedBlock(e.getBlock().getLocation(),
						Material.AIR, (byte) 0, e.getBlock().getBiome()));
			}
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onInteract(PlayerInteractEvent e) {
		if (players.contains(e.getPlayer())) {
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (e.getClickedBlock() != null) {
					if (e.getClickedBlock().getType() == Material.CAKE_BLOCK) {
						blocks.add(new LoggedBlock(e.getClickedBlock()
								.getLocation(), Material.CAKE_BLOCK, (byte) 0,
								e.getClickedBlock().getBiome()));
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onExplode(EntityExplodeEvent e) {
		for (Block b : e.blockList()) {
			if (inArea(b.getLocation())) {
				blocks.add(new LoggedBlock(b));
			}
		}
	}

	@EventHandler
	public void onBurn(BlockBurnEvent e) {
		if (inArea(e.getBlock().getLocation())) {
			blocks.add(new LoggedBlock(e.getBlock()));
		}
	}

	@EventHandler
	public void onSpread(BlockSpreadEvent e) {
		if (inArea(e.getBlock().getLocation())) {
			blocks.add(new LoggedBlock(e.getBlock()));
		}
	}

	@EventHandler
	public void onForm(BlockFormEvent e) {
		if (inArea(e.getBlock().getLocation())) {
			blocks.add(new LoggedBlock(e.getBlock()));
		}
	}

	@EventHandler
	public void onGrow(BlockGrowEvent e) {
		if (inArea(e.getBlock().getLocation())) {
			blocks.add(new LoggedBlock(e.getBlock()));
		}
	}

	@EventHandler
	public void onFade(BlockFadeEvent e) {
		if (inArea(e.getBlock().getLocation())) {
			blocks.add(new LoggedBlock(e.getBlock()));
		}
	}

	public void setGame(GameAPI g) {
		this.g = g;
		this.r = g.getRegion();
	}

	public void log(Block b) {
		blocks.add(new LoggedBlock(b));
	}

	public void add(Player... p) {
		players.addAll(Arrays.asList(p));
	}

	public void remove(Player... p) {
		players.removeAll(Arrays.asList(p));
	}

	public void stopLogging() {
		active = false;
	}

	public void startReset(final ResetCallback callback, boolean async) {
		stopLogging();
		final long start = System.currentTimeMillis();
		if (async) {
			Config.getConfig().check("reset-speed", 3000);
			final int speed = Config.getConfig().getInt("reset-speed");
			final int total = blocks.size();
			new BukkitRunnable() {

				List<LoggedBlock> list = reverse(blocks);
				int completed = 0;

				@Override
				public void run() {
					reset(getEntries(list, speed));
					completed += min(list.size(), speed);
					callback.progressUpdate(Math
							.round((double) completed / total * 10000) / 100);
					list = removeFirst(list, speed);
					if (list.isEmpty()) {
						cancel();
						callback.finish(System.currentTimeMillis() - start);
					}
				}
			}.runTaskTimer(ObsaZo.getPlugin(), 20, 20);
		} else {
			callback.progressUpdate(0);
			reset(reverse(blocks));
			callback.progressUpdate(100);
			callback.finish(System.currentTimeMillis() - start);
		}
	}

	private boolean inArea(Location loc) {
		if (r == null)
			r = g.getRegion();
		if (r == null)
			return false;
		return r.contains(loc);
	}

	private List<LoggedBlock> getEntries(List<LoggedBlock> list, int amount) {
		return list.subList(0, min(list.size(), amount));
	}

	private List<LoggedBlock> removeFirst(List<LoggedBlock> list, int amount) {
		return list.subList(min(list.size(), amount), list.size());
	}

	private int min(int a, int b) {
		if (a < b)
			return a;
		if (b < a)
			return b;
		return a;
	}

	private void reset(List<LoggedBlock> list) {
		for (LoggedBlock b : list) {
			b.reset();
		}
	}

	private List<LoggedBlock> reverse(List<LoggedBlock> list) {
		list = new ArrayList<LoggedBlock>(list);
		Collections.reverse(list);
		return list;
	}
}
