package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in through Main on the stand-in host, as the server does: a new server in a
 * temporary folder with the world "world", the plug-in loaded by its plugin.yml (in a class loader
 * of its own, so a restart starts with fresh static state) and enabled. Fails a test whose run
 * logged an exception (the plug-in's log or the host's error stream) unless it expects one.
 */
public abstract class HostTest {

	@TempDir
	protected File root;
	protected CraftServer server;
	protected World world;
	protected JavaPlugin plugin;
	protected boolean expectErrors;

	protected final List<String> errors = new ArrayList<>();
	private final Handler logHandler = new Handler() {
		@Override
		public void publish(LogRecord r) {
			if (r.getLevel().intValue() >= Level.SEVERE.intValue() || r.getThrown() != null) {
				errors.add(r.getMessage());
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private PrintStream err;

	@BeforeEach
	void startHost() throws IOException {
		err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				err.write(b);
				if (b == '\n') {
					errors.add(line.toString());
					line.reset();
				} else {
					line.write(b);
				}
			}
		}, true));
		Logger.getLogger("").addHandler(logHandler);
		server = new CraftServer(root);
		Bukkit.setServer(server);
		world = server.createWorld(new WorldCreator("world"));
		configure(new File(root, "plugins/Bedwars"));
		enable();
	}

	@AfterEach
	void stopHost() {
		try {
			if (plugin.isEnabled()) {
				server.getPluginManager().disablePlugin(plugin);
			}
		} finally {
			Logger.getLogger("").removeHandler(logHandler);
			System.setErr(err);
		}
		if (!expectErrors) {
			assertEquals(List.of(), errors, "errors logged");
		}
	}

	/** Runs before the first start: a test writes config.yml or data.yml into the data folder here. */
	protected void configure(File dataFolder) throws IOException {
	}

	/**
	 * Writes a ready arena into data.yml (call it from configure): the box x..x+30, y 50..80,
	 * z 0..30 in "world", lobby at (x+15, 90, 15), teams gold (1) and yellow (2) of teamsize 2 with
	 * spawns at (x+5, 60, 15) and (x+25, 60, 15), beds facing north at (x+5, 60, 20) and
	 * (x+25, 60, 20), a bronze spawner at (x+15, 60, 15); startplayers 2.
	 */
	protected void writeArena(File dataFolder, String name, int x) throws IOException {
		File file = new File(dataFolder, "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		String g = "games." + name + ".";
		y.set(g + "1", new Location(world, x, 50, 0));
		y.set(g + "2", new Location(world, x + 30, 80, 30));
		y.set(g + "lobby", new Location(world, x + 15, 90, 15));
		y.set(g + "teamsize", 2);
		y.set(g + "startplayers", 2);
		String[] teams = { "gold", "yellow" };
		for (int i = 0; i < 2; i++) {
			y.set(g + "teams." + (i + 1), true);
			String spawn = g + "team." + (i + 1) + ".spawn.";
			y.set(spawn + "world", "world");
			y.set(spawn + "x", x + 5.5 + 20 * i);
			y.set(spawn + "y", 60.0);
			y.set(spawn + "z", 15.5);
			y.set(spawn + "yaw", 0.0);
			y.set(spawn + "pitch", 0.0);
			String bed = g + teams[i] + ".bed.";
			y.set(bed + "world", "world");
			y.set(bed + "x", x + 5 + 20 * i);
			y.set(bed + "y", 60);
			y.set(bed + "z", 20);
			y.set(bed + "d", "NORTH");
		}
		String spawner = g + "spawner.1.";
		y.set(spawner + "world", "world");
		y.set(spawner + "x", x + 15);
		y.set(spawner + "y", 60);
		y.set(spawner + "z", 15);
		y.set(spawner + "m", "CLAY_BRICK");
		dataFolder.mkdirs();
		y.save(file);
	}

	/** Sets keys of config.yml before the start (call it from configure). */
	protected void writeConfig(File dataFolder, Object... keyValues) throws IOException {
		File file = new File(dataFolder, "config.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		for (int i = 0; i < keyValues.length; i += 2) {
			y.set((String) keyValues[i], keyValues[i + 1]);
		}
		dataFolder.mkdirs();
		y.save(file);
	}

	protected void enable() {
		PluginManager pm = server.getPluginManager();
		plugin = pm.loadPlugin(getClass().getClassLoader());
		pm.enablePlugin(plugin);
	}

	/** Disables the plug-in and loads and enables it again, as a server restart does. */
	protected void restart() {
		server.getPluginManager().disablePlugin(plugin);
		enable();
	}

	protected CraftPlayer join(String name, boolean op) {
		CraftPlayer p = server.addPlayer(name);
		p.setOp(op);
		p.getMessages().clear();
		return p;
	}

	/** Runs a command line (no leading "/") and returns what the sender received, colours stripped. */
	protected List<String> run(CommandSender sender, String line) {
		List<String> got = received(sender);
		int before = got.size();
		if (sender instanceof Player) {
			((Player) sender).chat("/" + line);
		} else {
			server.dispatchCommand(sender, line);
		}
		return strip(got.subList(before, got.size()));
	}

	protected List<String> console(String line) {
		return run(server.getConsoleSender(), line);
	}

	protected static List<String> received(CommandSender sender) {
		return sender instanceof ConsoleCommandSender ? ((ConsoleCommandSender) sender).getMessages() : ((Player) sender).getMessages();
	}

	protected static List<String> strip(List<String> lines) {
		return lines.stream().map(ChatColor::stripColor).collect(Collectors.toList());
	}

	protected void tick(int ticks) {
		server.tick(ticks);
	}

	// ---- the server's part: events fired as the server fires them

	/** Calls the event on the plug-ins and returns it, to read what they made of it. */
	protected <T extends Event> T fire(T e) {
		server.getPluginManager().callEvent(e);
		return e;
	}

	/** A click on the slot of the player's open inventory view (shift held or not). */
	protected void click(Player p, int slot, boolean shift) {
		fire(new InventoryClickEvent(p.getOpenInventory(), slot, shift));
	}

	protected void click(Player p, int slot) {
		click(p, slot, false);
	}

	/**
	 * Places m in p's world as the server does: the block is set, then BlockPlaceEvent; a cancelled
	 * place puts the old block back. Returns whether the place stood (not cancelled).
	 */
	protected boolean place(Player p, int x, int y, int z, Material m, ItemStack hand) {
		Block block = p.getWorld().getBlockAt(x, y, z);
		BlockState before = block.getState();
		block.setType(m);
		boolean ok = !fire(new BlockPlaceEvent(block, before, block.getRelative(BlockFace.DOWN), hand, p, true)).isCancelled();
		if (!ok) {
			before.update(true);
		}
		return ok;
	}

	/** Places sandstone from a stack of sandstone in the hand. */
	protected boolean place(Player p, int x, int y, int z) {
		return place(p, x, y, z, Material.SANDSTONE, new ItemStack(Material.SANDSTONE));
	}

	/** Breaks in p's world as the server does: BlockBreakEvent, then AIR unless cancelled. Returns !cancelled. */
	protected boolean breakBlock(Player p, int x, int y, int z) {
		Block block = p.getWorld().getBlockAt(x, y, z);
		boolean ok = !fire(new BlockBreakEvent(block, p)).isCancelled();
		if (ok) {
			block.setType(Material.AIR);
		}
		return ok;
	}

	/**
	 * winner and loser play a round in "arena": the winner breaks the bed of the loser's team and
	 * kills the loser, so the winner's team wins.
	 */
	protected void playRound(CraftPlayer winner, CraftPlayer loser) {
		run(winner, "bw join arena");
		run(loser, "bw join arena");
		run(winner, "bw start");
		tick(20 * 6);
		fire(new BlockBreakEvent(world.getBlockAt(winner.getLocation().getX() < 15 ? 25 : 5, 60, 20), winner));
		fire(new EntityDamageByEntityEvent(winner, loser, DamageCause.ENTITY_ATTACK, 30));
		loser.setHealth(0);
		fire(new PlayerDeathEvent(loser, new ArrayList<>(), 0, loser.getName() + " died"));
		tick(20 * 3);
	}

	protected File dataFolder() {
		return plugin.getDataFolder();
	}

	protected YamlConfiguration yaml(String file) {
		YamlConfiguration y = new YamlConfiguration();
		try {
			y.load(new File(dataFolder(), file));
		} catch (IOException | InvalidConfigurationException e) {
			throw new AssertionError(e);
		}
		return y;
	}
}
