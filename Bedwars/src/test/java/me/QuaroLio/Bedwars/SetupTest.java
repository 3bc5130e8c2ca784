/*
 * Exercises the plugin's arena setup through a test server, acting as players and the console,
 * then checks chat replies, menu items, placed blocks, sent packets and the saved data.yml. Each
 * test starts from the two arenas that configure writes. It joins players, sends commands with run
 * or console, and clicks slots of the open top inventory. Many tests call restart() before reading
 * the YAML, to show the values survive a reload. The private helpers at the end read menu items,
 * drain chat, write signs as the server would, and find the newest border packet.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutWorldBorder;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The arena setup jobs: pos1/pos2/add, the /bw setup menus, setjoin, builder, list, remove, setborder, join signs. */
class SetupTest extends HostTest {

	@Override
	protected void configure(File dataFolder) throws IOException {
		// Arena b is written with an offset of 100, which is why its team 1 spawn is later read
		// back as 105.5.
		writeArena(dataFolder, "a", 0);
		writeArena(dataFolder, "b", 100);
		File file = new File(dataFolder, "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		// Setting the path to null deletes b's gold bed. This leaves b one bed short, which the
		// test of what is missing and the two-arena test depend on.
		y.set("games.b.gold.bed", null);
		y.save(file);
	}

	@Test
	void addBuilderListAndRemove() {
		CraftPlayer op = join("Alex", true), bob = join("Bob", true);
		// With no corners set, add is refused, and it still fails below after only pos1.
		assertEquals(List.of("[Bedwars] Set both positions first (pos1 and pos2)."), run(op, "bw add arena"));
		at(op, 200.5, 50, 0.5);
		assertEquals(List.of("[Bedwars] Position 1 set."), run(op, "bw pos1"));
		assertTrue(run(op, "bw add arena").get(0).contains("Set both positions"));
		at(bob, 230, 80, 30);
		// Bob's pos2 does not complete Alex's pair, so his own add still reports the missing
		// corner.
		run(bob, "bw pos2"); // corners are kept per player
		assertTrue(run(bob, "bw add arena").get(0).contains("Set both positions"));
		at(op, 230.5, 80, 30.5);
		run(op, "bw pos2");
		// The arena is created only once the same player has set both corners.
		assertEquals(List.of("[Bedwars] Game arena created."), run(op, "bw add arena"));
		// The name check ignores case, since ARENA clashes with arena.
		assertEquals(List.of("[Bedwars] A game named ARENA already exists."), run(op, "bw add ARENA"));
		// The corners are stored as block coordinates, so 200.5 and 30.5 become 200 and 30.
		assertEquals(new Location(world, 200, 50, 0), yaml("data.yml").get("games.arena.1"));
		assertEquals(new Location(world, 230, 80, 30), yaml("data.yml").get("games.arena.2"));
		assertEquals(List.of("[Bedwars] Builder set to Bob Smith."), run(op, "bw builder arena Bob Smith"));
		// The builder command also works from the console and checks that the game exists.
		assertEquals(List.of("[Bedwars] The game nope does not exist."), console("bw builder nope X"));

		restart();
		// Games are listed in creation order, with the last entry drawn with the closing branch.
		assertEquals(List.of("[Bedwars] Games (3):", "├ a", "├ b", "└ arena"), console("bw list"));
		assertEquals("Bob Smith", yaml("data.yml").getString("games.arena.builder"));
		assertEquals(List.of("[Bedwars] Builder removed."), console("bw builder arena"));
		assertFalse(yaml("data.yml").contains("games.arena.builder"));
		assertEquals(List.of("[Bedwars] Game arena removed."), console("bw remove arena"));
		assertEquals(List.of("[Bedwars] The game arena does not exist."), console("bw remove arena"));
		restart();
		// After removal and a restart, the listing is the header plus a and b, three lines in all.
		assertEquals(3, console("bw list").size());
		assertFalse(yaml("data.yml").contains("games.arena"));
	}

	@Test
	void teamsMenuSetsSizeTeamsBedsAndSpawns() {
		CraftPlayer op = join("Alex", true);
		at(op, 200.5, 50, 0.5);
		run(op, "bw pos1");
		at(op, 230.5, 80, 30.5);
		run(op, "bw pos2");
		run(op, "bw add arena");
		run(op, "bw setup");
		msgs(op);
		assertEquals("arena", name(op, 2));
		assertEquals(14, item(op, 2).getDurability()); // not ready: red wool
		click(op, 2); // game hub
		click(op, 1); // teams
		// The team size shows as lore and as the item amount in slot 4.
		assertEquals(List.of("1"), lore(op, 4));
		click(op, 6);
		click(op, 5);
		// From 1, the clicks on 6 and then 5 reach 12, so 6 adds ten and 5 adds one. The clicks on
		// 2 and 3 then bring it back down to 1.
		assertEquals(12, item(op, 4).getAmount());
		click(op, 2);
		click(op, 3);
		click(op, 3); // stays at 1
		assertEquals(List.of("1"), lore(op, 4));
		// One more click on 5 makes the size 2, which the check after the restart reads as
		// teamsize 2.
		click(op, 5);
		// Slots 9, 10 and 11 switch teams 1, 2 and 3, stored under teams.1 to teams.3. A team's
		// bed button appears at 18 plus its index and its spawn button at 27 plus its index, but
		// only while the team is on.
		assertNull(item(op, 18)); // teams are off: no bed or spawn buttons
		click(op, 9); // gold on
		click(op, 10); // yellow on
		click(op, 11); // green on, then off again
		click(op, 11);
		assertEquals(Material.BED, item(op, 18).getType());
		assertEquals(Material.ENDER_PEARL, item(op, 28).getType());
		assertNull(item(op, 20));

		assertEquals(List.of("Direction: NORTH"), lore(op, 40));
		// Each click moves the bed direction on, here from NORTH to EAST. The next click on 40
		// gives SOUTH.
		click(op, 40);
		assertEquals(List.of("Direction: EAST"), lore(op, 40));
		at(op, 205.5, 60, 20.5);
		click(op, 18);
		assertEquals(List.of("[Bedwars] Bed of team Gold set."), msgs(op));
		// The foot half goes on the player's block, 205,60,20. The head goes one block along the
		// direction, to 206.
		assertEquals(Material.BED_BLOCK, world.getBlockAt(205, 60, 20).getType());
		// Bed data 11 is the head flag 8 plus facing 3, east.
		assertEquals(11, world.getBlockAt(206, 60, 20).getData()); // head half, east
		at(op, 206.5, 60, 20.5);
		// Standing on the head half of gold's bed counts as a clash, so yellow is refused.
		click(op, 19); // yellow onto gold's bed: refused
		assertEquals(List.of("[Bedwars] The bed of team Gold is here already."), msgs(op));
		click(op, 40);
		at(op, 205.5, 60, 21.5);
		// Facing south, yellow's bed takes z 21 and 22, which do not overlap gold's blocks.
		click(op, 19); // south of gold's bed is free
		assertEquals(List.of("[Bedwars] Bed of team Yellow set."), msgs(op));
		at(op, 225.5, 60, 20.5);
		// Setting a bed again moves it rather than being refused, and it keeps the SOUTH direction
		// checked after the restart.
		click(op, 19);
		assertEquals(List.of("[Bedwars] Bed of team Yellow set."), msgs(op));
		Location spawn = new Location(world, 205.5, 60, 15.5, 90, 0);
		op.teleport(spawn);
		// A spawn keeps the exact position and yaw, while beds are stored as whole block
		// coordinates.
		click(op, 27);
		assertEquals(List.of("[Bedwars] Spawn of team Gold set."), msgs(op));

		restart();
		YamlConfiguration y = yaml("data.yml");
		assertEquals(2, y.getInt("games.arena.teamsize"));
		assertTrue(y.getBoolean("games.arena.teams.1") && y.getBoolean("games.arena.teams.2"));
		assertFalse(y.getBoolean("games.arena.teams.3"));
		assertEquals(List.of(205, 60, 20, "EAST"), List.of(y.get("games.arena.gold.bed.x"), y.get("games.arena.gold.bed.y"), y.get("games.arena.gold.bed.z"), y.get("games.arena.gold.bed.d")));
		assertEquals("SOUTH", y.getString("games.arena.yellow.bed.d"));
		assertEquals(List.of(205.5, 15.5, 90.0), List.of(y.getDouble("games.arena.team.1.spawn.x"), y.getDouble("games.arena.team.1.spawn.z"), y.getDouble("games.arena.team.1.spawn.yaw")));
		// Naming the game opens its hub directly, skipping the game list.
		run(op, "bw setup arena");
		click(op, 1);
		assertEquals(List.of("2"), lore(op, 4));
		// After the restart yellow is still on, so its bed button at 19 is back.
		assertEquals(Material.BED, item(op, 19).getType());
	}

	@Test
	void generalLobbyHologramAndSpawnerMenus() {
		CraftPlayer op = join("Alex", true);
		run(op, "bw setup a");
		click(op, 2); // general
		assertEquals(List.of("2"), lore(op, 2));
		click(op, 3);
		// The second argument makes a ten-step click. The result is capped at 2 teams times team
		// size 2, so it shows 4, and clicking 1 afterwards gives 3.
		click(op, 3, true); // +10, kept within 2 teams x 2
		assertEquals(4, item(op, 2).getAmount());
		click(op, 1);
		assertEquals(List.of("3"), lore(op, 2));
		assertEquals(Material.MONSTER_EGG, item(op, 6).getType());
		click(op, 7);
		assertEquals(Material.BOOK_AND_QUILL, item(op, 6).getType());
		click(op, 5);
		assertEquals(Material.MONSTER_EGG, item(op, 6).getType());
		click(op, 7);
		// The shop choice is written to data.yml at once, without a restart.
		assertEquals("gui", yaml("data.yml").getString("games.a.shop"));
		click(op, 8); // back to the hub
		click(op, 3); // lobby
		// X: 15 is the lobby that writeArena stored for arena a.
		assertEquals("X: 15", lore(op, 3).get(0));
		at(op, 10.5, 70, 12.5);
		click(op, 4);
		assertEquals(List.of("[Bedwars] Lobby location set."), msgs(op));
		// Coordinates in the lore are whole blocks, so 10.5 shows as 10.
		assertEquals("X: 10", lore(op, 3).get(0));
		at(op, 50, 64, 50);
		click(op, 5); // teleport there
		assertEquals(new Location(world, 10.5, 70, 12.5), op.getLocation());
		// Teleporting closes the menu, so only the player's own crafting view is open.
		assertEquals(InventoryType.CRAFTING, op.getOpenInventory().getType());
		run(op, "bw setup a");
		click(op, 4); // hologram
		// A glass pane marks a hologram location that is not set yet.
		assertEquals(Material.STAINED_GLASS_PANE, item(op, 3).getType());
		at(op, 12.5, 65, 12.5);
		click(op, 4);
		assertEquals(List.of("[Bedwars] Hologram location set."), msgs(op));
		assertEquals("X: 12", lore(op, 3).get(0));
		click(op, 8);
		click(op, 5); // spawners: bronze at 1, then filler, bronze, iron, gold, back in the last five slots
		assertEquals(Material.CLAY_BRICK, item(op, 1).getType());
		assertEquals("X: 15", lore(op, 1).get(2));
		at(op, 20.5, 60, 10.5);
		// The new spawner takes the player's position, saved later as x 20 from 20.5.
		click(op, 6);
		assertEquals(List.of("[Bedwars] Iron spawner added."), msgs(op));
		click(op, 7);
		click(op, 5); // fourth spawner: two rows now
		assertEquals(Material.GOLD_BLOCK, item(op, 16).getType());
		// Removing the first spawner shifts the rest left, while their keys keep their numbers (2,
		// 3, 4), as the YAML check shows.
		click(op, 1); // remove the first (bronze) spawner
		assertEquals(Material.IRON_INGOT, item(op, 1).getType());

		for (int i = 0; i < 2; i++) { // saved at once (a restart with a player online saves data.yml anyway), kept by a restart
			if (i == 1) {
				restart();
			}
			YamlConfiguration y = yaml("data.yml");
			assertEquals(3, y.getInt("games.a.startplayers"));
			assertEquals("gui", y.getString("games.a.shop"));
			assertEquals(new Location(world, 10.5, 70, 12.5), y.get("games.a.lobby"));
			assertEquals(new Location(world, 12.5, 65, 12.5), y.get("games.a.holo"));
			assertEquals(Set.of("2", "3", "4"), y.getConfigurationSection("games.a.spawner").getKeys(false));
			assertEquals(List.of("IRON_INGOT", "GOLD_INGOT", "CLAY_BRICK", 20), List.of(y.get("games.a.spawner.2.m"), y.get("games.a.spawner.3.m"), y.get("games.a.spawner.4.m"), y.get("games.a.spawner.2.x")));
		}
	}

	@Test
	void removeFromTheMenuNeedsConfirm() {
		CraftPlayer op = join("Alex", true);
		run(op, "bw setup");
		click(op, 0); // game a
		// The first click on TNT only asks; the item in slot 7 turns into the No button.
		click(op, 7); // TNT: asks
		assertEquals(List.of("No"), lore(op, 7));
		click(op, 7); // no
		assertEquals(Material.TNT, item(op, 7).getType());
		click(op, 8); // back to the list
		assertEquals("a", name(op, 0));
		click(op, 0);
		click(op, 7);
		click(op, 6); // yes
		// Confirming removes a and redraws the game list, so b moves to slot 0.
		assertEquals("b", name(op, 0)); // the list without a
		restart();
		assertEquals(List.of("[Bedwars] Games (1):", "└ b"), console("bw list"));
		assertFalse(yaml("data.yml").contains("games.a"));
	}

	@Test
	void twoArenasKeepTheirOwnTeams() {
		CraftPlayer op = join("Alex", true);
		run(op, "bw setup a"); // a is built before b
		click(op, 1);
		at(op, 8.5, 60, 8.5);
		// Clicks here edit arena a only. The checks after the restart show that b's spawn, gold
		// bed and green team are untouched.
		click(op, 27); // gold spawn of a
		click(op, 11); // green on in a
		at(op, 10.5, 60, 25.5);
		click(op, 18); // gold bed of a
		assertEquals(List.of("[Bedwars] Spawn of team Gold set.", "[Bedwars] Bed of team Gold set."), msgs(op));
		run(op, "bw setup b");
		click(op, 1);
		assertNull(item(op, 20)); // green stays off in b
		restart();
		YamlConfiguration y = yaml("data.yml");
		assertEquals(8.5, y.getDouble("games.a.team.1.spawn.x"));
		assertEquals(105.5, y.getDouble("games.b.team.1.spawn.x"));
		assertEquals(10, y.getInt("games.a.gold.bed.x"));
		assertFalse(y.contains("games.b.gold.bed"));
		assertTrue(y.getBoolean("games.a.teams.3"));
		assertFalse(y.contains("games.b.teams.3"));
	}

	@Test
	void setJoinNamesTheEntityLookedAtAndCompletes() {
		CraftPlayer op = join("Alex", true);
		// Yaw 0 faces +z, so the villager three blocks ahead is in the line of sight.
		op.teleport(new Location(world, 0.5, 60, 0.5, 0, 0)); // looking south (+z)
		Villager v = world.spawn(new Location(world, 0.5, 60, 3.5), Villager.class);
		assertEquals(List.of("[Bedwars] Join point for team Red created."), run(op, "bw setjoin a red"));
		// The join point is marked by giving the entity the team's coloured name.
		assertEquals(ChatColor.RED + "Red", v.getCustomName());
		assertTrue(v.isCustomNameVisible());
		assertEquals(List.of("[Bedwars] There is no team nope."), run(op, "bw setjoin a nope"));
		assertEquals(List.of("[Bedwars] The game x does not exist."), run(op, "bw setjoin x red"));
		// Turned to yaw 180, the player faces away from the villager and finds no entity.
		op.teleport(new Location(world, 0.5, 60, 0.5, 180, 0));
		assertEquals(List.of("[Bedwars] Look at an entity (not a player) to make it a team join point."), run(op, "bw setjoin a red"));

		assertEquals(List.of("a", "b"), server.tabComplete(op, "bw setjoin "));
		// The second argument completes to every team name, nine in all, and a typed prefix
		// filters them.
		assertEquals(9, server.tabComplete(op, "bw setjoin a ").size());
		assertEquals(List.of("gold", "green"), server.tabComplete(op, "bw setjoin a g"));
	}

	@Test
	void setBorderShowsTheBorderToPlayersOfTheGame() {
		CraftPlayer op = join("Alex", true), bob = join("Bob", false);
		// Saving a first keeps the ready check from refusing Bob's join below.
		run(op, "bw save a");
		at(op, 15.5, 60, 12.5);
		// The radius must be above 10, so 10 itself is refused.
		assertEquals(List.of("[Bedwars] The radius must be more than 10, or 0 to remove the border."), run(op, "bw setborder a 10"));
		assertTrue(run(op, "bw setborder a 40").get(0).contains("radius of 40 blocks"));
		run(bob, "bw join a");
		PacketPlayOutWorldBorder p = lastBorder(bob);
		assertEquals(PacketPlayOutWorldBorder.EnumWorldBorderAction.INITIALIZE, p.getAction());
		// The border is centred on the player's x and z, and its size equals the radius given.
		assertEquals(List.of(15.5, 12.5, 40.0), List.of(p.getCenterX(), p.getCenterZ(), p.getSize()));
		assertEquals(40, yaml("data.yml").getInt("games.a.border.radius"));
		run(bob, "bw leave"); // leaving takes the border away
		// 3.0E7 is the size sent when the border is taken away.
		assertEquals(3.0E7, lastBorder(bob).getSize());
		run(bob, "bw join a");
		run(op, "bw setborder a 50"); // shown at once to the players in the game
		assertEquals(50.0, lastBorder(bob).getSize());
		assertEquals(List.of("[Bedwars] World border removed."), run(op, "bw setborder a 0"));
		p = lastBorder(bob);
		assertEquals(List.of(0.0, 0.0, 3.0E7), List.of(p.getCenterX(), p.getCenterZ(), p.getSize()));
		// Alex is not in the game, so he was never sent a border packet.
		assertNull(lastBorder(op), "only the game's players");
		assertFalse(yaml("data.yml").contains("games.a.border"));
	}

	@Test
	void joinSignsAreFilledAndNeedSneakingToBreak() {
		CraftPlayer op = join("Alex", true), bob = join("Bob", false);
		Block block = sign(op, 40, "[bw]", "a");
		// The ticks let the plugin fill in the sign's lines.
		tick(10);
		// A filled sign shows the header, the game state, the game name and players over the
		// maximum, 0/4 for arena a.
		assertEquals(List.of("- BEDWARS -", "[Setup]", "a", "0/4"), lines(block));
		assertEquals(40, yaml("data.yml").getInt("games.a.signs.0.x"));
		sign(op, 41, "[Bedwars]", "b");
		sign(bob, 42, "[Bedwars]", "a"); // not an operator: a plain sign
		// The helper returns the block even when the sign is refused; the test relies on the error
		// message instead.
		assertTrue(sign(op, 43, "[bw]", "nope") != null && msgs(op).contains("[Bedwars] The game nope does not exist."));
		tick(10);
		assertEquals("[Bedwars]", lines(world.getBlockAt(42, 61, 0)).get(0));
		assertEquals("b", lines(world.getBlockAt(41, 61, 0)).get(2));
		// Only Alex's sign for a is stored. Sign 41 belongs to b, and Bob's sign stays a plain
		// sign.
		assertFalse(yaml("data.yml").contains("games.a.signs.1"));

		// Breaking a join sign without sneaking is cancelled and tells the player how to remove
		// it.
		assertTrue(fire(new BlockBreakEvent(block, op)).isCancelled());
		assertEquals(List.of("[Bedwars] This is a join sign of a. Sneak while breaking it to remove it."), msgs(op));
		bob.setSneaking(true);
		// Sneaking is not enough without the setup permission.
		assertTrue(fire(new BlockBreakEvent(block, bob)).isCancelled(), "only with the setup permission");
		op.setSneaking(true);
		assertFalse(fire(new BlockBreakEvent(block, op)).isCancelled());
		// A sneaking operator breaks the sign, and its entry is removed from data.yml.
		assertFalse(yaml("data.yml").contains("games.a.signs.0"));
	}

	@Test
	void joinTellsAnOperatorWhatIsMissing() throws IOException {
		CraftPlayer op = join("Alex", true), bob = join("Bob", false);
		at(op, 200, 50, 0);
		run(op, "bw pos1");
		at(op, 230, 80, 30);
		run(op, "bw pos2");
		run(op, "bw add bare");
		// An operator gets each missing part as a tree under the headline.
		assertEquals(List.of("[Bedwars] This game is not ready yet.", "├ The lobby location is not set.", "├ The arena is not saved yet.", "└ At least 2 teams are needed."), run(op, "bw join bare"));
		// A player who is not an operator sees only the headline.
		assertEquals(List.of("[Bedwars] This game is not ready yet."), run(bob, "bw join bare"));
		assertEquals(List.of("[Bedwars] This game is not ready yet.", "└ The arena is not saved yet."), run(op, "bw join a"));
		run(op, "bw save a");
		run(op, "bw save b");
		// b is missing only the gold bed that configure removed.
		assertEquals(List.of("[Bedwars] This game is not ready yet.", "└ Not every team has a spawn and a bed."), run(op, "bw join b"));
		run(op, "bw setup");
		// The menu lists a, b and bare. Wool data 5 marks a as ready, and 14 marks the other two
		// as not ready.
		assertEquals(List.of(5, 14, 14), List.of((int) item(op, 0).getDurability(), (int) item(op, 1).getDurability(), (int) item(op, 2).getDurability()));
		op.closeInventory();
		run(bob, "bw join a");
		// Once a is saved, Bob's join teleports him to a's lobby.
		assertEquals(new Location(world, 15, 90, 15), bob.getLocation());
	}

	private void at(Player p, double x, double y, double z) {
		// The location has no yaw or pitch, so the player ends up facing yaw 0 and pitch 0.
		p.teleport(new Location(world, x, y, z));
	}

	private static ItemStack item(Player p, int slot) {
		// Reads the chest-like menu, not the player's inventory. An empty slot gives null.
		return p.getOpenInventory().getTopInventory().getItem(slot);
	}

	private static String name(Player p, int slot) {
		return ChatColor.stripColor(item(p, slot).getItemMeta().getDisplayName());
	}

	private static List<String> lore(Player p, int slot) {
		return strip(item(p, slot).getItemMeta().getLore());
	}

	// the messages received since the last call
	private static List<String> msgs(Player p) {
		List<String> m = strip(p.getMessages());
		// The list is read before it is cleared, so the next call sees only later messages.
		p.getMessages().clear();
		return m;
	}

	// places a sign at (x, 61, 0) and writes it as the server does: the event, then its lines onto the sign
	private Block sign(Player p, int x, String... lines) {
		// The block is set to a standing sign first so that getState() below can be cast to Sign.
		Block b = world.getBlockAt(x, 61, 0);
		b.setType(Material.SIGN_POST);
		// Only the first two given lines are used, so at least two must be passed. The last two
		// lines start empty.
		SignChangeEvent e = fire(new SignChangeEvent(b, p, new String[] { lines[0], lines[1], "", "" }));
		Sign s = (Sign) b.getState();
		for (int i = 0; i < 4; i++) {
			// Firing the event does not touch the block, so the lines the plugin left in the event
			// are copied onto the sign.
			s.setLine(i, e.getLine(i));
		}
		// Without update() the edited state would not be written back to the block.
		s.update();
		return b;
	}

	private static List<String> lines(Block b) {
		// Colours are stripped and spaces trimmed, so the checks compare only the visible text.
		return strip(List.of(((Sign) b.getState()).getLines())).stream().map(String::trim).toList();
	}

	// the last border packet sent to the player, null if none was
	private static PacketPlayOutWorldBorder lastBorder(CraftPlayer p) {
		List<Packet> sent = p.getHandle().playerConnection.getSentPackets();
		// The search goes from the end so the newest border packet wins.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i) instanceof PacketPlayOutWorldBorder) {
				return (PacketPlayOutWorldBorder) sent.get(i);
			}
		}
		return null;
	}
}
