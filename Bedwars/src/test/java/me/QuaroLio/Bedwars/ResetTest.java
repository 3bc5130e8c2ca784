/*
 * Saves an arena's map with /bw save, plays a round that changes blocks and entities, stops it,
 * and checks the reset under each config.yml reset type. configure writes arena "a" with its two
 * corners swapped, so the saved box must not depend on which corner comes first. build lays a
 * stone floor and one grass block. addSign places a [bw] sign at (40, 60, 40) whose lines show the
 * game's status. round joins two players and starts the game. lastProgress reads the game's last
 * reset percentage by reflection, through the plug-in's own class loader.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The map resets (config.yml "reset": AREA, WORLD, BLOCKLOGGER): save, a round that changes blocks, reset. */
class ResetTest extends HostTest {

	/**
	 * addSign or a test sets op. round() creates a and b on its first call and reuses them for
	 * later rounds in the same test.
	 */
	private CraftPlayer op, a, b;

	@Override
	protected void configure(File dataFolder) throws IOException {
		writeArena(dataFolder, "a", 0);
		// corners given highest first: the box is the same whichever corner comes first
		File file = new File(dataFolder, "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		// Swaps the Location stored under corner 1 with the one under corner 2.
		Object one = y.get("games.a.1");
		y.set("games.a.1", y.get("games.a.2"));
		y.set("games.a.2", one);
		y.save(file);
	}

	@Test
	void areaSavesTheBoxAndPutsEveryBlockBack() throws Exception {
		build(world);
		// Both cells get explicit data values, so the checks after the reset show that data bytes
		// come back, not only block types.
		world.getBlockAt(25, 60, 20).setTypeIdAndData(26, (byte) 2, false);
		world.getBlockAt(25, 60, 19).setTypeIdAndData(26, (byte) 10, false);
		addSign("a");
		// Before the save the sign's status line reads [Setup]. After the save and a restart it
		// reads [Lobby], so the saved state is read back from disk.
		assertEquals("[Setup]", line(1));
		List<String> saved = run(op, "bw save a");
		assertTrue(saved.get(1).startsWith("[Bedwars] Game saved in"), saved.toString());
		assertTrue(op.getActionBars().toString().contains(" - 100.0% - "), op.getActionBars().toString());
		// The AREA save writes its blocks to volumes.db in the data folder.
		assertTrue(new File(dataFolder(), "volumes.db").isFile());
		restart();
		tick(1);
		assertEquals("[Lobby]", line(1), "saved after a restart");

		round("a");
		assertTrue(place(a, 10, 56, 10));
		assertTrue(place(a, 30, 56, 30));
		breakBlock(a, 12, 56, 12);
		// Breaking (25, 60, 20) also clears (25, 60, 19), the other cell set above.
		breakBlock(a, 25, 60, 20);
		assertEquals(Material.AIR, world.getBlockAt(25, 60, 19).getType());
		world.dropItem(new Location(world, 12, 57, 12), new ItemStack(Material.IRON_INGOT));
		// Gravity is off so the snowball stays inside the box until the reset. The reset must
		// remove it, leave the villager, and remove only items inside the box, which keeps the one
		// dropped at (50, 56, 50).
		Entity ball = world.spawnEntity(new Location(world, 14, 57, 12), EntityType.SNOWBALL);
		ball.setGravity(false);
		Entity villager = world.spawnEntity(new Location(world, 16, 56, 12), EntityType.VILLAGER);
		world.dropItem(new Location(world, 50, 56, 50), new ItemStack(Material.IRON_INGOT));
		console("bw stop a");
		// Waits out the delay after the stop and the reset that follows it.
		tick(20 * 11 + 1);
		assertEquals(Material.AIR, world.getBlockAt(10, 56, 10).getType());
		assertEquals(Material.AIR, world.getBlockAt(30, 56, 30).getType());
		assertEquals(Material.LONG_GRASS, world.getBlockAt(12, 56, 12).getType());
		assertEquals(2, world.getBlockAt(25, 60, 20).getData());
		assertEquals(10, world.getBlockAt(25, 60, 19).getData());
		assertTrue(ball.isDead());
		assertFalse(villager.isDead());
		assertEquals(1, world.getEntitiesByClass(org.bukkit.entity.Item.class).size(), "only the item outside the box is left");
		assertEquals(100.0, lastProgress("a"));
		assertEquals("[Lobby]", line(1));

		// the plug-in shuts down mid-round: the reset runs at once, without the scheduler
		round("a");
		assertTrue(place(a, 10, 56, 10));
		// The plug-in is disabled mid-round with a block placed. The block is checked right after
		// disablePlugin returns, with no tick in between.
		server.getPluginManager().disablePlugin(plugin);
		assertEquals(Material.AIR, world.getBlockAt(10, 56, 10).getType());
	}

	@Test
	void worldResetCopiesTheSavedWorldBack() throws Exception {
		// A world of its own, used by the WORLD reset. Every data.yml value "world" under games.w.
		// is changed to "arenaworld".
		world = server.createWorld(new WorldCreator("arenaworld"));
		writeArena(dataFolder(), "w", 0);
		File file = new File(dataFolder(), "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		for (String k : y.getKeys(true)) {
			if (k.startsWith("games.w.") && "world".equals(y.get(k))) {
				y.set(k, "arenaworld");
			}
		}
		y.save(file);
		writeConfig(dataFolder(), "reset", "WORLD");
		restart();
		build(world);
		op = join("Op", true);
		CraftPlayer inside = join("Inside", false);
		// A player standing in the world being saved is moved out and then back, as the two
		// messages show.
		inside.teleport(new Location(world, 3, 56, 3));
		List<String> saved = run(op, "bw save w");
		assertTrue(saved.get(1).startsWith("[Bedwars] Game saved in"), saved.toString());
		assertEquals(List.of("[Bedwars] The world you were in is being saved, you were moved out.", "[Bedwars] The world is saved, you were moved back."), strip(inside.getMessages()));
		// The saved copy is stored under dat/<game>/<world> in the data folder.
		assertTrue(new File(dataFolder(), "dat/w/arenaworld/level.txt").isFile());
		assertEquals("arenaworld", inside.getWorld().getName());

		round("w");
		assertTrue(place(a, 10, 56, 10));
		breakBlock(a, 12, 56, 12);
		// a save asked for while the reset runs is refused
		List<String> during = new ArrayList<>();
		// The listener reacts to the first teleport of "inside" during the reset and asks for a
		// save then. The during list records the reply.
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onTeleport(PlayerTeleportEvent e) {
				if (e.getPlayer() == inside && during.isEmpty()) {
					during.add("asked"); // once: the refused save moves the player again
					during.addAll(run(op, "bw save w"));
				}
			}
		}, plugin);
		console("bw stop w");
		tick(20 * 11);
		// The world is looked up again by name instead of using the World field, because the reset
		// copies the saved world back.
		World reloaded = server.getWorld("arenaworld");
		assertEquals(Material.AIR, reloaded.getBlockAt(10, 56, 10).getType());
		assertEquals(Material.LONG_GRASS, reloaded.getBlockAt(12, 56, 12).getType());
		// A floor block that was never touched is still stone after the copy.
		assertEquals(Material.STONE, reloaded.getBlockAt(30, 55, 30).getType());
		assertEquals(100.0, lastProgress("w"));
		assertTrue(during.contains("[Bedwars] A reset is running already."), during.toString());
	}

	@Test
	void blockLoggerRestoresLoggedBlocksAtResetSpeed() throws Exception {
		writeConfig(dataFolder(), "reset", "BLOCKLOGGER", "reset-speed", 1);
		restart();
		build(world);
		addSign("a");
		assertTrue(run(op, "bw save a").get(1).startsWith("[Bedwars] Game saved in"));
		round("a");
		assertTrue(place(a, 10, 56, 10));
		assertTrue(place(a, 10, 57, 10));
		breakBlock(a, 12, 56, 12);
		console("bw stop a");
		// With reset-speed 1 and three logged changes (two places and one break), the break is
		// undone first. The sign then shows 1 of 3 = 33.33 %, and three more seconds finish the
		// other two changes.
		tick(20 * 12);
		// one logged block a second, the last change first; the sign shows the progress
		assertEquals(Material.LONG_GRASS, world.getBlockAt(12, 56, 12).getType());
		assertEquals(Material.SANDSTONE, world.getBlockAt(10, 57, 10).getType());
		assertEquals("33.33 %", line(3));
		tick(20 * 3);
		assertEquals(Material.AIR, world.getBlockAt(10, 57, 10).getType());
		assertEquals(Material.AIR, world.getBlockAt(10, 56, 10).getType());
		assertEquals(100.0, lastProgress("a"));
		assertEquals("[Lobby]", line(1));

		// the plug-in shuts down as a round is won: the logged blocks are put back at once
		round("a");
		assertTrue(place(a, 10, 56, 10));
		// When B leaves, only A's team is left, which ends the round with a win. The placed block
		// is checked right after the disable.
		run(b, "bw leave");
		server.getPluginManager().disablePlugin(plugin);
		assertEquals(Material.AIR, world.getBlockAt(10, 56, 10).getType());
	}

	@Test
	void saveAndResetFailPaths() throws Exception {
		File file = new File(dataFolder(), "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		// Game "b" gets only a teamsize and no corners, so saving it has no area.
		y.set("games.b.teamsize", 2);
		y.save(file);
		restart();
		op = join("Op", true);
		// an unsaved game: its reset fails and operators learn why
		assertTrue(run(op, "bw join a").contains("└ The arena is not saved yet."));
		assertEquals("[Bedwars] Saving failed: Area not defined", run(op, "bw save b").get(1));

		writeConfig(dataFolder(), "reset", "WORLD");
		restart();
		// Under WORLD, saving b fails at finding its world.
		assertTrue(run(op, "bw save b").contains("[Bedwars] No world found for b."));

		// Under NONE, the plug-in still enables, and /bw save refuses with a message.
		writeConfig(dataFolder(), "reset", "NONE");
		restart();
		assertTrue(plugin.isEnabled());
		assertEquals(List.of("[Bedwars] Saving failed: No reset type defined"), run(op, "bw save a"));
	}

	/** a stone floor at y 55 over the box and long grass (breakable anywhere) at (12, 56, 12) */
	private void build(World w) {
		for (int x = 0; x <= 30; x++) {
			for (int z = 0; z <= 30; z++) {
				w.getBlockAt(x, 55, z).setType(Material.STONE);
			}
		}
		w.getBlockAt(12, 56, 12).setType(Material.LONG_GRASS);
	}

	private void addSign(String game) {
		op = join("Op", true);
		world.getBlockAt(40, 60, 40).setType(Material.SIGN_POST);
		fire(new SignChangeEvent(world.getBlockAt(40, 60, 40), op, new String[] { "[bw]", game, "", "" }));
		tick(20);
	}

	private String line(int i) {
		return ChatColor.stripColor(((Sign) world.getBlockAt(40, 60, 40).getState()).getLine(i));
	}

	/** two players join the game and the round starts */
	private void round(String game) {
		if (a == null) {
			a = join("A", false);
			b = join("B", false);
		}
		run(a, "bw join " + game);
		run(b, "bw join " + game);
		console("bw start " + game);
		tick(20 * 6);
		assertEquals(GameMode.SURVIVAL, a.getGameMode(), "the round runs");
	}

	/** the last reset progress the game reported (nothing outside the plug-in keeps it) */
	private double lastProgress(String game) throws Exception {
		// Each enable loads the plug-in in a class loader of its own, so the class is looked up
		// through the loader of the current plugin instance.
		Class<?> manager = Class.forName("me.ObsaZo.Bedwars.Game.GameManager", true, plugin.getClass().getClassLoader());
		Object g = manager.getMethod("getGame", String.class).invoke(null, game);
		return (double) g.getClass().getMethod("getLastResetStatus").invoke(g);
	}
}
