/*
 * Plays Bedwars rounds from join to reset by firing the events a server fires at the plug-in's
 * listeners. It then checks chat, inventories, positions, signs, scoreboards and blocks. configure
 * adds "big" with teams of four and "broken" without a lobby or a second team, gives "arena" iron
 * and gold spawners with their own intervals, and registers PlayerPoints before the first enable.
 * Players join holding three dirt in slot 0, so assertRestored can see their own items come back.
 * running() starts a four-player round. said() empties a player's received messages, so each check
 * sees only new lines.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Bed;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import me.ObsaZo.Bedwars.Events.GameStartEvent;

/**
 * A round of Bedwars, join to reset, driven through the plug-in's listeners by the events a server
 * fires. Arena "arena" (teams gold/yellow of two, BLOCKLOGGER reset) with bronze, iron and gold
 * spawners; "big" is the same with teams of four; "broken" has no lobby and one team.
 */
class RoundTest extends HostTest {

	/**
	 * The position assertRestored expects after a leave or reset. Its world is null because
	 * assertAt compares only coordinates.
	 */
	private static final Location SPAWN = at(0.5, 64, 0.5);

	@Override
	protected void configure(File d) throws IOException {
		writeArena(d, "arena", 0);
		writeArena(d, "big", 100);
		writeArena(d, "broken", 200);
		File f = new File(d, "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
		y.set("games.big.teamsize", 4);
		// With no lobby and team 2 off, "broken" is not ready. joinErrors shows operators both
		// reasons.
		y.set("games.broken.lobby", null);
		y.set("games.broken.teams.2", false);
		// Adds spawner 2 (iron) at (15, 60, 10) and spawner 3 (gold) at (15, 60, 15), beside the
		// bronze spawner that writeArena placed at (15, 60, 15).
		for (int i = 2; i <= 3; i++) {
			String s = "games.arena.spawner." + i + ".";
			y.set(s + "world", "world");
			y.set(s + "x", 15);
			y.set(s + "y", 60);
			y.set(s + "z", 5 * i);
			y.set(s + "m", i == 2 ? "IRON_INGOT" : "GOLD_INGOT");
		}
		y.save(f);
		// Sets the iron and gold intervals that start() relies on: bronze every second, iron every
		// 3, gold every 5.
		writeConfig(d, "reset", "BLOCKLOGGER", "spawner.iron", 3, "spawner.gold", 5);
		// Registered before the first enable, so the plug-in finds it when it starts.
		server.getPluginManager().registerPlugin(new PlayerPoints(), "PlayerPoints");
	}

	// ---- the server's part

	// right-click into the air with the item of that slot (Bukkit fires this one cancelled)
	private void use(Player p, int slot) {
		p.getInventory().setHeldItemSlot(slot);
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, null));
	}

	private boolean hit(Player victim, Player damager) {
		// Returns true when the hit stood. Lobby hits, hits on teammates and hits on spectators
		// come back cancelled.
		return !fire(new EntityDamageByEntityEvent(damager, victim, DamageCause.ENTITY_ATTACK, 4)).isCancelled();
	}

	// dies with no killer known to the server; the plug-in's automatic respawn comes 10 ticks later
	private void die(Player p) {
		// Health drops to 0 before the death event, in that order.
		p.setHealth(0);
		fire(new PlayerDeathEvent(p, new ArrayList<>(), 0, p.getName() + " died"));
		tick(10);
	}

	private void kill(Player victim, Player killer) {
		assertTrue(hit(victim, killer));
		die(victim);
	}

	private void sign(Player op) {
		world.getBlockAt(40, 60, 40).setType(Material.SIGN_POST);
		// A sign whose first line is "[bw]" and second line is the game becomes the join sign.
		// signText joins its four lines with "|", for example " - BEDWARS - |[Lobby]|arena|0/4".
		fire(new SignChangeEvent(world.getBlockAt(40, 60, 40), op, new String[] { "[bw]", "arena", "", "" }));
		tick(10);
	}

	private void clickSign(Player p) {
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), world.getBlockAt(40, 60, 40), BlockFace.NORTH));
	}

	private String signText() {
		return ChatColor.stripColor(String.join("|", ((Sign) world.getBlockAt(40, 60, 40).getState()).getLines()));
	}

	// ---- helpers

	// players with a stack of dirt of their own, joined to the game by command
	private CraftPlayer[] players(String game, String... names) {
		CraftPlayer[] ps = new CraftPlayer[names.length];
		for (int i = 0; i < names.length; i++) {
			ps[i] = join(names[i], false);
			// The three dirt in slot 0 are what assertRestored expects back. A null game creates
			// players that have not joined.
			ps[i].getInventory().setItem(0, new ItemStack(Material.DIRT, 3));
			if (game != null)
				run(ps[i], "bw join " + game);
		}
		return ps;
	}

	// A, B, C, D in "arena", started with /bw start: A and D play gold, B and C yellow
	private CraftPlayer[] running() {
		CraftPlayer[] ps = players("arena", "A", "B", "C", "D");
		console("bw start arena");
		// The game mode turns to survival when the round begins. The lobby keeps players in
		// adventure, as the countdown test ends in ADVENTURE.
		tickUntil(() -> ps[0].getGameMode() == GameMode.SURVIVAL);
		// Empties the messages about the start, so each test sees only what follows.
		for (CraftPlayer p : ps)
			said(p);
		return ps;
	}

	private void tickUntil(BooleanSupplier done) {
		// Gives up after 3000 ticks, 150 seconds, and then fails on the final check.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++)
			tick(1);
		assertTrue(done.getAsBoolean());
	}

	// what the player received since the last call, colours stripped
	private List<String> said(Player p) {
		List<String> l = strip(received(p));
		// The live list is cleared after it is copied, so the next call starts empty.
		received(p).clear();
		return l;
	}

	private String sidebar(Player p) {
		Objective o = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		// Gives, for example, "Bedwars : 59:50 {♥ Gold=2, ♥ Yellow=2}" as start() expects, or ""
		// when no sidebar is shown.
		return o == null ? "" : ChatColor.stripColor(o.getDisplayName() + " " + o.getScoreMap());
	}

	private static Location at(double x, double y, double z) {
		return new Location(null, x, y, z);
	}

	private static void assertAt(Location expected, Player p) {
		assertEquals(expected.toVector(), p.getLocation().toVector(), p.getName());
	}

	// back as before the join: own dirt, place, game mode
	private static void assertRestored(Player p) {
		assertEquals(new ItemStack(Material.DIRT, 3), p.getInventory().getItem(0), p.getName());
		assertAt(SPAWN, p);
		assertEquals(GameMode.SURVIVAL, p.getGameMode());
	}

	// a server restart with these config.yml keys set
	private void restartWith(Object... keyValues) throws IOException {
		// Unlike HostTest.restart, this one writes config.yml between the disable and enable(), so
		// the new start reads the keys.
		server.getPluginManager().disablePlugin(plugin);
		writeConfig(dataFolder(), keyValues);
		enable();
	}

	private int stat(Player p, String name) {
		// Reads "Name: n" lines from /bw stats, so "Wins: 1" gives 1. A name that is not listed
		// fails the test.
		for (String l : run(p, "bw stats"))
			if (l.startsWith(name + ": "))
				return Integer.parseInt(l.substring(name.length() + 2));
		throw new AssertionError(name);
	}

	// ---- jobs

	@Test
	void joinErrors() {
		CraftPlayer op = join("Op", true);
		CraftPlayer[] ps = players(null, "A", "B", "C", "D", "V");
		assertEquals(List.of("[Bedwars] The game nope does not exist."), run(ps[0], "bw join nope"));
		// A name containing "$" is treated as an unknown game.
		assertEquals(List.of("[Bedwars] The game a$1 does not exist."), run(ps[0], "bw join a$1"));
		assertEquals(List.of("[Bedwars] This game is not ready yet."), run(ps[0], "bw join broken"));
		// For an operator, the reply lists each missing part of the game on lines of its own.
		assertEquals(List.of("[Bedwars] This game is not ready yet.", "├ The lobby location is not set.", "└ At least 2 teams are needed."), run(op, "bw join broken"));
		for (int i = 0; i < 4; i++)
			run(ps[i], "bw join arena");
		assertEquals(List.of("[Bedwars] You are already in a game."), run(ps[0], "bw join arena"));
		sign(op);
		said(ps[0]);
		clickSign(ps[0]);
		assertEquals(List.of("[Bedwars] You are already in a game."), said(ps[0]));
		assertEquals(List.of("[Bedwars] The game is full."), run(ps[4], "bw join arena"));
		// without a name: the best game to join, not the full one
		assertEquals(List.of("[Bedwars] Op joined the game."), run(op, "bw join"));
		// Arena is full, so a join without a name lands in "big", whose lobby writeArena puts at
		// (115, 90, 15).
		assertAt(at(115, 90, 15), op);
		ps[4].addPermission("bw.vip");
		// With bw.vip, V gets into the full arena, and A is kicked and restored. The sign still
		// shows 4/4.
		assertEquals(List.of("[Bedwars] V joined the game."), run(ps[4], "bw join arena"));
		assertTrue(said(ps[0]).contains("[Bedwars] You were kicked to make room for a VIP player."));
		assertRestored(ps[0]);
		assertTrue(signText().endsWith("|arena|4/4"), signText());
	}

	@Test
	void lobby() {
		CraftPlayer op = join("Op", true);
		CraftPlayer[] ps = players("arena", "A", "B", "X");
		CraftPlayer a = ps[0], b = ps[1], x = ps[2];
		run(x, "bw leave");
		// The lobby hotbar holds achievements in slot 0, the team selector in slot 3 and leave in
		// slot 8. Slot 2, the start item, needs bw.start.
		assertEquals(List.of(Material.NETHER_STAR, Material.SKULL_ITEM, Material.SLIME_BALL), List.of(a.getInventory().getItem(0).getType(), a.getInventory().getItem(3).getType(), a.getInventory().getItem(8).getType()));
		assertNull(a.getInventory().getItem(2), "start item only for bw.start");
		assertAt(at(15, 90, 15), a);
		// X has left, so the sidebar shows 2 of 4 players in arena.
		assertTrue(sidebar(a).contains("2/4") && sidebar(a).contains("arena"), sidebar(a));
		use(a, 0);
		assertEquals("Achievements", ChatColor.stripColor(a.getOpenInventory().getTitle()));
		said(a);
		use(a, 3);
		assertEquals("Select a team", a.getOpenInventory().getTitle());
		// Slot 1 of the selector is Yellow. Clicking the same team again leaves it.
		click(a, 1);
		assertTrue(sidebar(a).contains("Yellow"), sidebar(a));
		click(a, 1);
		assertEquals(List.of("[Bedwars] You joined team Yellow.", "[Bedwars] You left team Yellow."), said(a));
		// a team's join entity
		Villager v = world.spawn(new Location(world, 50, 90, 53), Villager.class);
		op.teleport(new Location(world, 50.5, 90, 50.5));
		// The join point is created at op's position, 2.5 blocks from the villager. Both interact
		// events are fired, and only one join message comes back.
		assertEquals(List.of("[Bedwars] Join point for team Gold created."), run(op, "bw setjoin arena gold"));
		fire(new PlayerInteractAtEntityEvent(a, v, new Vector()));
		fire(new PlayerInteractEntityEvent(a, v));
		assertEquals(List.of("[Bedwars] You joined team Gold."), said(a));
		assertTrue(sidebar(a).contains("Gold"), sidebar(a));
		// rules: no building, no damage, the void returns to the lobby, chat stays in the game
		world.getBlockAt(15, 89, 15).setType(Material.STONE);
		assertFalse(place(a, 15, 90, 16));
		assertFalse(breakBlock(a, 15, 89, 15));
		assertFalse(hit(a, b));
		// Below the world, the void damage is cancelled and A is put back at the lobby.
		a.teleport(new Location(world, 15, -5, 15));
		assertTrue(fire(new EntityDamageEvent(a, DamageCause.VOID, 4)).isCancelled());
		assertAt(at(15, 90, 15), a);
		said(b);
		said(x);
		// Lobby chat reaches B, who is in the same game, and not X, who left.
		a.chat("hi");
		assertEquals(List.of("<A> hi"), said(b));
		assertTrue(said(x).isEmpty());
		use(a, 8);
		assertRestored(a);
		assertEquals(List.of("[Bedwars] A left the game."), said(b));
	}

	@Test
	void countdown() {
		CraftPlayer[] ps = players("arena", "A", "B", "C");
		CraftPlayer a = ps[0];
		tick(20);
		// With three of four players in, the countdown shows 60 as the player's level. The fourth
		// join cuts it to 15, and using the start item in slot 2 cuts it to 5.
		assertEquals(60, a.getLevel());
		assertTrue(said(a).contains("[Bedwars] The game starts in 60 seconds."));
		CraftPlayer d = players("arena", "D")[0];
		tick(20);
		assertEquals(15, a.getLevel());
		ps[1].addPermission("bw.start");
		run(ps[1], "bw leave");
		run(ps[1], "bw join arena");
		assertEquals(Material.DIAMOND, ps[1].getInventory().getItem(2).getType());
		use(ps[1], 2);
		tick(20);
		assertEquals(5, a.getLevel());
		// With the countdown already at 5 seconds, a console start is refused.
		assertEquals(List.of("[Bedwars] The game can not be started now."), console("bw start arena"));
		run(ps[1], "bw leave");
		run(ps[2], "bw leave");
		run(d, "bw leave");
		tick(20);
		// With only A left, the level drops to 0 and the round never begins: A is still in
		// adventure ten seconds later.
		assertEquals(0, a.getLevel());
		tick(20 * 10);
		assertEquals(GameMode.ADVENTURE, a.getGameMode());
	}

	public static class StartBlocker implements Listener {
		public int calls;

		@EventHandler
		public void on(GameStartEvent e) {
			// Cancels only the first GameStartEvent. calls counts every event received.
			e.setCancelled(++calls == 1);
		}
	}

	@Test
	void start() throws Exception {
		// a listener of the plug-in's own GameStartEvent class, loaded beside the plug-in
		byte[] code = StartBlocker.class.getResourceAsStream("RoundTest$StartBlocker.class").readAllBytes();
		Class<?> cls = new ClassLoader(plugin.getClass().getClassLoader()) {
			Class<?> define() {
				return defineClass(StartBlocker.class.getName(), code, 0, code.length);
			}
		}.define();
		Listener blocker = (Listener) cls.getConstructor().newInstance();
		// Registered under the plugin, so the handler receives the events the plug-in fires.
		server.getPluginManager().registerEvents(blocker, plugin);

		CraftPlayer[] ps = players("arena", "A", "B", "C", "D");
		use(ps[0], 3);
		click(ps[0], 1);
		assertEquals(List.of("[Bedwars] The game is starting."), console("bw start arena"));
		tick(20 * 6);
		// The field is read by reflection because cls is not the test's own StartBlocker class.
		assertEquals(1, cls.getField("calls").get(blocker));
		assertTrue(said(ps[0]).contains("[Bedwars] The game starts in 60 seconds."), "cancelled: the countdown starts again");
		assertEquals(GameMode.ADVENTURE, ps[0].getGameMode());
		tickUntil(() -> ps[0].getGameMode() == GameMode.SURVIVAL);
		assertEquals(2, cls.getField("calls").get(blocker));
		// beds in team colours, A keeps yellow, two at each team spawn
		assertEquals(DyeColor.ORANGE, ((Bed) world.getBlockAt(5, 60, 20).getState()).getColor());
		assertEquals(DyeColor.ORANGE, ((Bed) world.getBlockAt(5, 60, 19).getState()).getColor());
		assertEquals(DyeColor.YELLOW, ((Bed) world.getBlockAt(25, 60, 19).getState()).getColor());
		assertAt(at(25.5, 60, 15.5), ps[0]);
		long gold = List.of(ps).stream().filter(p -> p.getLocation().getX() == 5.5).count();
		assertEquals(2, gold);
		assertTrue(List.of(ps).stream().allMatch(p -> p.getLocation().getX() == 5.5 || p.getLocation().getX() == 25.5));
		// bronze every second, iron every 3, gold every 5
		tick(20 * 11);
		Map<Material, Integer> drops = new TreeMap<>();
		// Amounts are summed by material over every item entity in the world.
		for (Item i : world.getEntitiesByClass(Item.class))
			drops.merge(i.getItemStack().getType(), i.getItemStack().getAmount(), Integer::sum);
		assertEquals(Map.of(Material.CLAY_BRICK, 10, Material.IRON_INGOT, 3, Material.GOLD_INGOT, 2), drops);
		String sb = sidebar(ps[1]);
		assertEquals("Bedwars : 59:50 {♥ Gold=2, ♥ Yellow=2}", sb);
	}

	@Test
	void fullRoundFourPlayers() {
		CraftPlayer op = join("Op", true);
		sign(op);
		// The sign lines are header, status, game and players/max, joined by "|".
		assertEquals(" - BEDWARS - |[Lobby]|arena|0/4", signText());
		CraftPlayer[] ps = players(null, "A", "B", "C", "D");
		CraftPlayer a = ps[0], b = ps[1], c = ps[2], d = ps[3];
		clickSign(a);
		clickSign(b);
		run(c, "bw join arena");
		run(d, "bw join arena");
		assertEquals(" - BEDWARS - |[Full]|arena|4/4", signText());
		assertEquals(List.of("[Bedwars] The game is starting."), console("bw start arena"));
		tick(20 * 5);
		tickUntil(() -> a.getGameMode() == GameMode.SURVIVAL);
		assertTrue(signText().contains("[Running]"), signText());
		world.getBlockAt(7, 60, 7).setType(Material.LONG_GRASS);
		assertTrue(place(a, 10, 61, 10));
		// The break is cancelled, yet the map's grass is gone afterwards. The reset brings it back
		// (checked below).
		assertFalse(breakBlock(a, 7, 60, 7));
		assertEquals(Material.AIR, world.getBlockAt(7, 60, 7).getType());
		// A breaks the yellow bed
		assertFalse(breakBlock(a, 25, 60, 19));
		assertEquals(Material.AIR, world.getBlockAt(25, 60, 20).getType());
		String line = "A destroyed the bed of team Yellow!";
		// Each title entry is {title, subtitle}; this reads the subtitle of B's latest one.
		assertEquals(line, ChatColor.stripColor(b.getTitles().get(b.getTitles().size() - 1)[1]));
		for (CraftPlayer p : ps)
			assertTrue(strip(p.getMessages()).contains("[Bedwars] " + line), p.getName());
		assertTrue(strip(a.getMessages()).contains("[Bedwars] You got 50 points."));
		// final kills: B and C become spectators, gold wins
		kill(b, d);
		assertTrue(said(b).contains("[Bedwars] You are a spectator now."));
		kill(c, a);
		tickUntil(() -> a.getWorld().getEntitiesByClass(Firework.class).size() == 2);
		List<String> got = said(a);
		assertTrue(got.contains("[Bedwars] C was killed by A.") && got.contains("[Bedwars] Team Gold won the game!") && got.contains("[Bedwars] You got 200 points."), got.toString());
		assertEquals("Team Gold won the game!", ChatColor.stripColor(a.getTitles().get(a.getTitles().size() - 1)[0]));
		// B, a spectator from yellow, is back at the lobby (15, 90, 15) once gold has won.
		assertAt(at(15, 90, 15), b);
		tick(20);
		assertTrue(said(c).contains("[Bedwars] The game resets in 10 seconds."));
		tickUntil(() -> d.getGameMode() == GameMode.SURVIVAL);
		// Two more seconds after D is back in survival, so every player has been restored before
		// the checks.
		tick(40);
		// reset: every player back with own things, blocks restored, drops gone, joinable again
		for (CraftPlayer p : ps)
			assertRestored(p);
		assertEquals(Material.AIR, world.getBlockAt(10, 61, 10).getType());
		assertEquals(Material.LONG_GRASS, world.getBlockAt(7, 60, 7).getType());
		// Both halves of the broken bed are back.
		assertEquals(Material.BED_BLOCK, world.getBlockAt(25, 60, 20).getType(), "both halves of the broken bed");
		assertTrue(world.getEntitiesByClass(Item.class).isEmpty());
		assertEquals(" - BEDWARS - |[Lobby]|arena|0/4", signText());
		assertEquals(1, stat(a, "Wins"));
		assertEquals(1, stat(a, "Beds"));
		assertEquals(0, stat(b, "Wins"));
		said(b);
		clickSign(b);
		assertEquals(List.of("[Bedwars] B joined the game."), said(b));
		assertEquals(" - BEDWARS - |[Lobby]|arena|1/4", signText());
	}

	@Test
	void playRules() {
		CraftPlayer x = join("X", false);
		CraftPlayer[] ps = running();
		CraftPlayer a = ps[0], b = ps[1], d = ps[3];
		// friendly fire off; B's hit is remembered, so the void death counts as B's kill
		assertFalse(hit(a, d));
		assertTrue(hit(a, b));
		// A dies with no killer known to the server, and the kill is credited to B from the
		// remembered hit. The respawn puts A at gold's spawn (5.5, 60, 15.5).
		a.teleport(new Location(world, 12, 60, 12));
		die(a);
		assertEquals(List.of("[Bedwars] A was killed by B."), said(d));
		assertFalse(a.isDead());
		assertAt(at(5.5, 60, 15.5), a);
		said(b);
		die(d);
		// D took no hit before dying, so everyone gets the plain death message.
		assertEquals(List.of("[Bedwars] D died."), said(b));
		// team chat, "@" for all
		said(x);
		said(d);
		a.chat("team only");
		a.chat("@ to all");
		// A line starting with "@" goes to everyone in the game, marked [@all]. Lines without it
		// reach only gold players.
		assertEquals(List.of("[Gold] A: team only", "[@all] [Gold] A: to all"), said(d));
		assertEquals(List.of("[@all] [Gold] A: to all"), said(b));
		assertTrue(said(x).isEmpty());
		assertEquals(List.of("[Bedwars] Your ping: 0 ms"), run(a, "ping"));
		// building: placed blocks break, the map does not, not outside the region nor on a spawn
		world.getBlockAt(12, 59, 12).setType(Material.STONE);
		assertTrue(place(a, 10, 61, 10));
		assertTrue(breakBlock(b, 10, 61, 10));
		world.getBlockAt(13, 60, 13).setType(Material.LONG_GRASS);
		// Placing over grass replaces the grass, and the block a player placed may be broken
		// again.
		assertTrue(place(a, 13, 60, 13) && breakBlock(a, 13, 60, 13), "placed over grass");
		assertFalse(breakBlock(a, 12, 59, 12));
		assertEquals(Material.STONE, world.getBlockAt(12, 59, 12).getType());
		// x 40 lies outside the arena's box, which runs from x 0 to x 30.
		assertFalse(place(a, 40, 60, 10));
		world.getBlockAt(40, 60, 11).setType(Material.LONG_GRASS);
		assertFalse(place(a, 40, 60, 11), "not over grass outside the region either");
		// (5, 61, 15) is just above gold's spawn at (5.5, 60, 15.5).
		assertFalse(place(a, 5, 61, 15));
		said(a);
		assertFalse(breakBlock(a, 5, 60, 19));
		assertEquals(List.of("[Bedwars] You can not break your own bed."), said(a));
		assertEquals(Material.BED_BLOCK, world.getBlockAt(5, 60, 19).getType());
	}

	@Test
	void spectator() {
		CraftPlayer[] ps = running();
		CraftPlayer a = ps[0], b = ps[1], c = ps[2], d = ps[3];
		// Yellow's bed goes first, so B's death in kill(b, d) is final and B becomes a spectator.
		breakBlock(a, 25, 60, 20);
		c.teleport(new Location(world, 20, 60, 3));
		kill(b, d);
		assertTrue(b.isFlying());
		// The spectator flies, cannot be seen by players still in the game, and cannot be hit.
		assertFalse(a.canSee(b) || c.canSee(b));
		assertAt(a.getLocation(), b);
		assertFalse(hit(b, c));
		use(b, 4);
		assertEquals("Teleport to a player", ChatColor.stripColor(b.getOpenInventory().getTitle()));
		// The teleport menu lists the players; slot 1 shows C, and clicking it moves B to C.
		assertEquals("C", ChatColor.stripColor(b.getOpenInventory().getItem(1).getItemMeta().getDisplayName()));
		click(b, 1);
		assertAt(c.getLocation(), b);
		CraftPlayer late = players(null, "E")[0];
		// Joining a running game makes the player a spectator, with both messages sent.
		assertEquals(List.of("[Bedwars] The game is running already, you are a spectator now.", "[Bedwars] You are a spectator now."), run(late, "bw join arena"));
		// Slot 7 of the spectator's hotbar leaves the game, and afterwards B can be seen again.
		use(b, 7);
		assertRestored(b);
		assertTrue(a.canSee(b));
	}

	@Test
	void stopEarlyAndLeave() {
		CraftPlayer[] ps = running();
		run(ps[3], "bw leave");
		assertRestored(ps[3]);
		// A join without a name skips the running arena and finds another game.
		assertEquals(List.of("[Bedwars] D joined the game."), run(ps[3], "bw join"), "not the running game");
		assertEquals(List.of("[Bedwars] The game was stopped."), console("bw stop arena"));
		List<String> got = said(ps[0]);
		assertTrue(got.contains("[Bedwars] The game is over.") && got.stream().noneMatch(l -> l.contains("won")), got.toString());
		assertAt(at(15, 90, 15), ps[0]);
		// Thirteen seconds cover the delay before the reset and the reset itself, after which A
		// can join the arena again.
		tick(20 * 13);
		assertRestored(ps[0]);
		assertEquals(List.of("[Bedwars] A joined the game."), run(ps[0], "bw join arena"));
	}

	@Test
	void hidePlayers() throws IOException {
		// With hide-players set, players in a game see only each other and are hidden from X both
		// ways. After A leaves, this turns around.
		restartWith("hide-players", true);
		CraftPlayer[] ps = players("arena", "A", "B");
		CraftPlayer a = ps[0], b = ps[1], x = join("X", false);
		assertTrue(a.canSee(b) && b.canSee(a));
		assertFalse(a.canSee(x) || x.canSee(a));
		run(a, "bw leave");
		assertTrue(a.canSee(x) && x.canSee(a));
		assertFalse(a.canSee(b) || b.canSee(a));
	}

	// ---- rules

	@Test
	void unfairTeamsAreMixed() {
		// In "big", four players choose team 0, Gold, and E chooses none. The start finds this
		// unfair and mixes the players into 2 at gold's spawn x 105.5 and 3 at yellow's x 125.5.
		CraftPlayer[] ps = players("big", "A", "B", "C", "D", "E");
		for (int i = 0; i < 4; i++) {
			use(ps[i], 3);
			click(ps[i], 0);
		}
		console("bw start big");
		tickUntil(() -> ps[0].getGameMode() == GameMode.SURVIVAL);
		assertTrue(said(ps[4]).contains("[Bedwars] The teams are unfair, they are mixed again."));
		assertEquals(2, List.of(ps).stream().filter(p -> p.getLocation().getX() == 105.5).count());
		assertEquals(3, List.of(ps).stream().filter(p -> p.getLocation().getX() == 125.5).count());
	}

	@Test
	void whoWins() throws IOException {
		// A game length of one minute lets the second round below run out of time with both teams
		// left.
		restartWith("game-length-minutes", 1);
		// the last team with players wins, though its bed and the other team's still stand
		CraftPlayer[] ps = players("arena", "A", "B");
		console("bw start arena");
		tickUntil(() -> ps[0].getGameMode() == GameMode.SURVIVAL);
		// When B leaves, only gold has players, so gold wins while both beds still stand.
		run(ps[1], "bw leave");
		tick(20);
		assertTrue(said(ps[0]).contains("[Bedwars] Team Gold won the game!"));
		// Waits out the reset before the players join again.
		tick(20 * 15);
		// when the time is up with two teams left, nobody wins
		run(ps[0], "bw join arena");
		run(ps[1], "bw join arena");
		console("bw start arena");
		tickUntil(() -> ps[0].getGameMode() == GameMode.SURVIVAL);
		said(ps[0]);
		tick(20 * 61);
		List<String> got = said(ps[0]);
		assertTrue(got.contains("[Bedwars] The game is over.") && got.stream().noneMatch(l -> l.contains("won")), got.toString());
		// A's only win is from the first round, because the timed-out round gave no winner.
		assertEquals(1, stat(ps[0], "Wins"));
		assertEquals(0, stat(ps[1], "Wins"));
	}
}
