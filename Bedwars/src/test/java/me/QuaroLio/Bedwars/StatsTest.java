/*
 * Plays rounds and reads the outcome back from chat messages, sent packets, sounds, sign and skull
 * blocks, data.yml and the points plug-ins. configure registers PlayerPoints as the default points
 * system. Tests that need stored statistics seed data.yml with stats or setData and then restart,
 * and restarting again shows that values survive disable and enable. unlocked, anvils and hologram
 * turn messages, sounds and packets into lists the assertions can compare.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import de.pointsapi.PointsAPI;
import de.timolia.pixels.TimoliaPixels;
import me.ObsaZo.Bedwars.Events.AchievementAchieveEvent;
import me.ObsaZo.Bedwars.Events.StatisticChangeEvent;
import net.milkbowl.vault.Vault;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_12_R1.PacketPlayOutSpawnEntityLiving;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/** Statistics, achievements, top-10 walls, points and /bw reload with data.yml storage. */
class StatsTest extends HostTest {

	/**
	 * The four achievements the winner of a plain two-player round gets, in the order their
	 * messages arrive.
	 */
	private static final List<String> WON = List.of("First blood", "Quick game", "Lone wolf", "Untouchable");
	/**
	 * Registered in configure. Its API gives the balance the tests compare with the plug-in's
	 * points.
	 */
	private PlayerPoints points;

	@Override
	protected void configure(File d) throws IOException {
		writeArena(d, "arena", 0);
		writeConfig(d, "reset", "BLOCKLOGGER");
		points = server.getPluginManager().registerPlugin(new PlayerPoints(), "PlayerPoints");
	}

	@Test
	void roundCountsStatisticsThatAreSavedAndShown() throws IOException {
		// Sets a hologram spot in the arena data before the restart.
		setData("games.arena.holo", new Location(world, 15, 92, 15));
		restart();
		CraftPlayer a = join("Alex", true), b = join("Bob", false);
		playRound(a, b);
		// 650 points is bed 50 + win 200 + four achievements of 100. K/D is 1 kill over 0 deaths,
		// with 0 counted as 1, so 1.0.
		List<String> alex = List.of("Statistics", "Rank: 1", "points: 650", "K/D: 1.0", "Beds: 1", "Kills: 1", "Games: 1", "Deaths: 0", "Wins: 1");
		assertEquals(alex, hologram(a), "own lines on the lobby hologram after the game");
		assertTrue(hologram(b).contains("Deaths: 1"), hologram(b).toString());
		// After quitting, the loser's entry holds one game, one death and zero of everything else.
		server.removePlayer(b);
		assertEquals(Map.of("beds", 0, "kills", 0, "games", 1, "deaths", 1, "wins", 0, "points", 0),
				yaml("data.yml").getConfigurationSection("stats." + b.getUniqueId()).getValues(false), "saved on quit");
		restart();
		assertEquals(alex, run(a, "bw stats"), "saved on disable, read after the start");
		assertEquals(List.of("Statistics", "Rank: 2", "points: 0", "K/D: 0.0", "Beds: 0", "Kills: 0", "Games: 1", "Deaths: 1", "Wins: 0"), run(a, "bw stats Bob"));
	}

	@Test
	void ranksFollowPointsAndKdCountsZeroDeathsAsOne() throws IOException {
		// The arguments are points, kills and deaths. Dan: 5 over 0 deaths counted as 1 gives 5.0.
		// Cara: 1/3 rounds to 0.33. Eve: 0/1 gives 0.0. Ranks follow points: 30, 20, 10.
		stats("Cara", 10, 1, 3);
		stats("Dan", 30, 5, 0);
		stats("Eve", 20, 0, 0);
		restart();
		Player op = join("Alex", true);
		assertEquals(List.of("Rank: 1", "points: 30", "K/D: 5.0"), run(op, "bw stats Dan").subList(1, 4));
		assertEquals(List.of("Rank: 2", "points: 20", "K/D: 0.0"), run(op, "bw stats Eve").subList(1, 4));
		assertEquals(List.of("Rank: 3", "points: 10", "K/D: 0.33"), run(op, "bw stats Cara").subList(1, 4));
		// The joined op has no stored entry, so he ranks after the three seeded players.
		assertEquals("Rank: 4", run(op, "bw stats").get(1), "a player without saved statistics comes after all");
	}

	@Test
	void achievementsReachThePlayerOnceWithRewardAndSurviveRestart() {
		CraftPlayer a = join("Alex", true), b = join("Bob", false);
		playRound(a, b);
		List<String> got = strip(a.getMessages());
		assertEquals(WON, unlocked(got));
		// One anvil sound per unlocked achievement.
		assertEquals(4, anvils(a));
		assertEquals(4, got.stream().filter(l -> l.equals("[Bedwars] You got 100 points.")).count(), got.toString());
		assertTrue(got.contains("[Bedwars] You got 50 points.") && got.contains("[Bedwars] You got 200 points."), got.toString());
		assertEquals(650, points.getAPI().look(a.getUniqueId()), "bed 50 + win 200 + 4 achievements of 100");
		// Four achievement ids are stored under ach.<uuid>.
		assertEquals(List.of(1, 3, 8, 11), yaml("data.yml").getConfigurationSection("ach." + a.getUniqueId()).getKeys(false).stream().map(Integer::valueOf).collect(Collectors.toList()));

		tick(20 * 12);
		a.getMessages().clear();
		// The second round comes after 240 ticks. No achievement repeats, and points grow only by
		// bed and win: 650 + 250 = 900.
		playRound(a, b);
		assertEquals(List.of(), unlocked(strip(a.getMessages())), "granted once");
		assertEquals(4, anvils(a));
		assertEquals(900, points.getAPI().look(a.getUniqueId()));
		tick(20 * 12);
		b.setOp(true);
		playRound(b, a);
		// The second player lost both earlier rounds, yet on winning he unlocks all four, First
		// blood included.
		assertEquals(WON, unlocked(strip(b.getMessages())), "first blood and deaths counted anew each round");

		restart();
		run(a, "bw join arena");
		a.getInventory().setHeldItemSlot(0);
		// Right-clicking the item in hotbar slot 0 opens the achievement menu.
		fire(new PlayerInteractEvent(a, Action.RIGHT_CLICK_AIR, a.getItemInHand(), null, null));
		Inventory menu = a.getOpenInventory().getTopInventory();
		for (int id = 1; id <= 15; id++) {
			boolean held = List.of(1, 3, 8, 11).contains(id);
			// Menu slot id - 1 shows achievement id. The four held ones carry durability 10, the
			// rest 8.
			assertEquals(held ? 10 : 8, menu.getItem(id - 1).getDurability(), "achievement " + id);
		}
	}

	@Test
	void achievementTriggersInARunningGame() {
		CraftPlayer a = join("Alex", true);
		List<CraftPlayer> all = List.of(a, join("Bob", false), join("Cleo", false), join("Dan", false));
		for (Player p : all) {
			run(p, "bw join arena");
		}
		run(a, "bw start");
		tick(20 * 6);
		// Teams are told apart by spawn x: the teammate shares the op's x, and the foe's x
		// differs.
		CraftPlayer mate = all.stream().filter(p -> p != a && p.getLocation().getX() == a.getLocation().getX()).findFirst().get();
		CraftPlayer foe = all.stream().filter(p -> p.getLocation().getX() != a.getLocation().getX()).findFirst().get();
		a.getInventory().setItemInHand(new ItemStack(Material.IRON_PICKAXE));
		fire(new EntityDamageByEntityEvent(a, foe, DamageCause.ENTITY_ATTACK, 30));
		foe.setHealth(0);
		fire(new PlayerDeathEvent(foe, new ArrayList<>(), 0, "died"));
		Item sword = world.dropItem(a.getLocation(), new ItemStack(Material.IRON_SWORD));
		fire(new PlayerDropItemEvent(a, sword));
		fire(new PlayerPickupItemEvent(mate, sword, 0));
		a.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 64));
		click(a, 0);
		// The op must get three unlocks in this order. The teammate gets Team player for picking
		// up the sword the op dropped.
		assertEquals(List.of("Miner", "First blood", "Rich"), unlocked(strip(a.getMessages())));
		assertEquals(List.of("Team player"), unlocked(strip(mate.getMessages())), "a teammate's weapon picked up");
	}

	/** Cancels every achievement and statistic change (defined in a child of the plug-in's loader, to hear its event classes). */
	public static class Refuse implements Listener {
		@EventHandler
		public void on(AchievementAchieveEvent e) {
			e.setCancelled(true);
		}

		@EventHandler
		public void on(StatisticChangeEvent e) {
			e.setCancelled(true);
		}
	}

	@Test
	void cancelledAchievementsAndStatisticChangesKeepNothing() throws Exception {
		// The listener's class bytes are read from the test classpath and defined again in a
		// loader whose parent is the plug-in's loader. Its event types then resolve to the
		// plug-in's own classes, so its handlers receive the plug-in's events.
		String name = Refuse.class.getName();
		byte[] code = getClass().getResourceAsStream("/" + name.replace('.', '/') + ".class").readAllBytes();
		var loader = new ClassLoader(plugin.getClass().getClassLoader()) {
			Class<?> define() {
				return defineClass(name, code, 0, code.length);
			}
		};
		server.getPluginManager().registerEvents((Listener) loader.define().getConstructor().newInstance(), plugin);
		CraftPlayer a = join("Alex", true), b = join("Bob", false);
		playRound(a, b);
		assertEquals(List.of(), unlocked(strip(a.getMessages())));
		assertEquals(0, anvils(a));
		// 250 is the bed 50 plus the win 200; the four achievements of 100 are gone.
		assertEquals(250, points.getAPI().look(a.getUniqueId()));
		assertNull(yaml("data.yml").get("ach"));
		assertEquals(List.of("points: 0", "K/D: 0.0", "Beds: 0", "Kills: 0", "Games: 0", "Deaths: 0", "Wins: 0"), run(a, "bw stats").subList(2, 9));
	}

	@Test
	void topWallIsBuiltRefreshedAfterAGameKeptAndRemoved() throws IOException {
		stats("Alex", 100, 0, 0);
		stats("Bob", 300, 0, 0);
		restart();
		CraftPlayer a = join("Alex", true), b = join("Bob", false);
		assertEquals(List.of("[Bedwars] Top 10 wall created with id 1."), run(a, "bw top north"));
		// north of (0, 67, 0): heads at y 67 (#1-#5) and 64 (#6-#10), signs at y 66 (#1-#5) and 65 (#6-#10)
		assertEquals(List.of("#1", "Bob", "300 points", "0 Games"), sign(66, 1));
		assertEquals(List.of("#2", "Alex", "100 points", "0 Games"), sign(66, 2));
		// A place with no player shows only its number.
		assertEquals(List.of("#10", "", "", ""), sign(65, 5));
		assertEquals("Bob", ((Skull) world.getBlockAt(0, 67, -1).getState()).getOwner());
		assertEquals(Material.SKULL, world.getBlockAt(0, 64, -5).getType());
		assertEquals("NORTH", yaml("data.yml").getString("top.1.direction"));

		playRound(a, b);
		// 100 seeded points + 650 from the round = 750, now ahead of the other player's 300. A
		// single game is shown as "1 Game".
		assertEquals(List.of("#1", "Alex", "750 points", "1 Game"), sign(66, 1), "refreshed after the game");
		assertEquals("Alex", ((Skull) world.getBlockAt(0, 67, -1).getState()).getOwner());

		restart();
		// An unknown id answers with a list of the existing wall ids.
		assertEquals(List.of("[Bedwars] There is no top 10 wall with id 7. The walls are:", "└ 1"), run(a, "bw top 7"));
		assertEquals(List.of("[Bedwars] Top 10 wall removed."), run(a, "bw top 1"));
		assertEquals(Material.AIR, world.getBlockAt(0, 66, -1).getType());
		assertEquals(Material.AIR, world.getBlockAt(0, 64, -5).getType());
		assertFalse(yaml("data.yml").contains("top.1"));
	}

	@Test
	void pointsGoToTheOtherPointsPlugins() {
		server.getPluginManager().disablePlugin(points);
		Object[][] systems = { { new Vault(), "Vault", "Dollars" }, { new PointsAPI(), "PointsAPI", "points" }, { new TimoliaPixels(), "TimoliaPixels", "Pixels" } };
		// Each reader has the same index as its entry in systems.
		List<ToDoubleFunction<Player>> balance = List.of(p -> ((Vault) systems[0][0]).getBalance(p),
				p -> ((PointsAPI) systems[1][0]).getPoints(p.getUniqueId()), p -> ((TimoliaPixels) systems[2][0]).getPixels(p.getUniqueId()));
		for (int i = 0; i < systems.length; i++) {
			// PlayerPoints is disabled first. Each system is then registered, the plug-in
			// restarted, and the system disabled again after the round, so exactly one points
			// system is present per pass.
			JavaPlugin other = server.getPluginManager().registerPlugin((JavaPlugin) systems[i][0], (String) systems[i][1]);
			restart();
			// A new pair of names each pass keeps balances from earlier passes apart.
			CraftPlayer a = join("Alex" + i, true), b = join("Bob" + i, false);
			playRound(a, b);
			assertTrue(strip(a.getMessages()).contains("[Bedwars] You got 50 " + systems[i][2] + "."), systems[i][1] + " " + a.getMessages());
			// The same 650 as with PlayerPoints, with the unit name taken from each system.
			assertEquals(650, balance.get(i).applyAsDouble(a), (String) systems[i][1]);
			server.removePlayer(a);
			server.removePlayer(b);
			server.getPluginManager().disablePlugin(other);
		}
	}

	@Test
	void reloadRereadsConfigsAndTranslationsSavesStatisticsAndRefreshesWalls() throws IOException {
		Player a = join("Alex", true);
		run(a, "bw top north");
		// Seeded while the plug-in runs, so only the reload makes this entry visible.
		stats("Zed", 900, 0, 0);
		YamlConfiguration cfg = yaml("config.yml");
		cfg.set("bungeecord.enable", true);
		cfg.save(new File(dataFolder(), "config.yml"));
		// Appends a new translation key, which the final reload message uses.
		Files.write(new File(dataFolder(), "messages/msg_en_US.properties").toPath(), "\nreloaded=All reloaded.\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

		assertEquals(List.of("[Bedwars] Reloading..."), console("bw reload"));
		tick(1);
		List<String> said = strip(server.getConsoleSender().getMessages());
		// The completion message arrives a tick after the command's reply.
		assertEquals("[Bedwars] All reloaded.", said.get(said.size() - 1));
		assertEquals(0, yaml("data.yml").getInt("stats." + a.getUniqueId() + ".games", -1), "statistics saved");
		// The seeded player at 900 tops the wall with an empty name line. The op follows at 0
		// points, his statistics saved by the reload.
		assertEquals(List.of("#1", "", "900 points", "0 Games"), sign(66, 1));
		assertEquals(List.of("#2", "Alex", "0 points", "0 Games"), sign(66, 2));
		assertEquals("Rank: 2", run(a, "bw stats").get(1));
		// config.yml read again: the MOTD needs bungeecord.enable from the file and bungeecord.motd, checked after the start
		ServerListPingEvent ping = fire(new ServerListPingEvent(InetAddress.getLoopbackAddress(), "", 0, 20));
		assertTrue(ChatColor.stripColor(ping.getMotd()).startsWith("LOBBY 0/4"), ping.getMotd());
	}

	private static long anvils(Player p) {
		return p.getSounds().stream().filter("BLOCK_ANVIL_USE"::equals).count();
	}

	private static List<String> unlocked(List<String> lines) {
		// Keeps only unlock messages and cuts each down to the text between "achievement " and the
		// final "!".
		return lines.stream().filter(l -> l.contains("you unlocked the achievement")).map(l -> l.replaceAll(".*achievement (.*)!", "$1")).collect(Collectors.toList());
	}

	/** The lines of the hologram the player sees now, from the packets sent to the player. */
	private static List<String> hologram(CraftPlayer p) {
		List<String> lines = new ArrayList<>();
		// Replays every packet sent to the player. A destroy packet clears the list, and each
		// living-entity spawn adds its colour-stripped name, so what remains is the last hologram
		// shown.
		for (Packet k : p.getHandle().playerConnection.getSentPackets()) {
			if (k instanceof PacketPlayOutEntityDestroy) {
				lines.clear();
			} else if (k instanceof PacketPlayOutSpawnEntityLiving) {
				lines.add(ChatColor.stripColor(((PacketPlayOutSpawnEntityLiving) k).getEntity().getCustomName()));
			}
		}
		return lines;
	}

	private List<String> sign(int y, int place) {
		// Signs stand at x 0 and z -place, so place 1 is one block north of the wall origin.
		return Arrays.asList(((Sign) world.getBlockAt(0, y, -place).getState()).getLines());
	}

	private void stats(String name, int points, int kills, int deaths) throws IOException {
		// Keys use the offline UUID of the name, and games is seeded as 0.
		String s = "stats." + Server.offlineId(name) + ".";
		setData(s + "points", points, s + "kills", kills, s + "deaths", deaths, s + "games", 0);
	}

	private void setData(Object... keyValues) throws IOException {
		// Writes straight into the plug-in's data file under the server root, keeping its other
		// keys. The plug-in sees the values after the restarts and reloads the tests run.
		File file = new File(root, "plugins/Bedwars/data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		for (int i = 0; i < keyValues.length; i += 2) {
			y.set((String) keyValues[i], keyValues[i + 1]);
		}
		y.save(file);
	}
}
