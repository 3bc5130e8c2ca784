/*
 * Drives a running two-team round through events fired at the test server to check the shop, its
 * prices, the team chest and the special items. Each test calls startGame, which joins the named
 * players, starts the arena, waits six seconds and keeps the first two in alex and bob. openShop
 * spawns a villager and fires a right-click on it. GUI tests then press page slots with click and
 * read the results with count. configure sets up the arena, the block-logger reset and the GUI
 * shop, and restartWith swaps files in the data folder for the tests that need another setup.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The shop (villager, GUI pages, merchant trades) and its price rules, the team chest and the
 * special items, in a running round of "arena" (Alex joins team gold, Bob team yellow).
 */
class ShopTest extends HostTest {

	/**
	 * Both are set by startGame to the first and second joined players. The colour checks depend
	 * on alex being on team gold, which startGame asserts.
	 */
	private CraftPlayer alex, bob;

	/**
	 * Every test gets one arena, the block-logger reset and the GUI shop type. The merchant and
	 * custom-price tests replace parts of this through restartWith.
	 */
	@Override
	protected void configure(File dataFolder) throws IOException {
		writeArena(dataFolder, "arena", 0);
		writeConfig(dataFolder, "reset", "BLOCKLOGGER");
		shopType(dataFolder, "gui");
	}

	/**
	 * Loads data.yml before setting the key, so the arena entry already in the file is kept and
	 * only games.arena.shop changes. The value picks GUI pages ("gui") or merchant trades
	 * ("villager").
	 */
	private static void shopType(File dataFolder, String type) throws IOException {
		File file = new File(dataFolder, "data.yml");
		YamlConfiguration y = YamlConfiguration.loadConfiguration(file);
		y.set("games.arena.shop", type);
		y.save(file);
	}

	/** Stops the plug-in, lets change what lies in its folder, and starts it again. */
	private void restartWith(IOAction change) throws IOException {
		server.getPluginManager().disablePlugin(plugin);
		change.run();
		enable();
	}

	/**
	 * This is a Runnable that may throw IOException, so the lambdas given to restartWith can write
	 * files directly.
	 */
	private interface IOAction {
		void run() throws IOException;
	}

	/**
	 * At least two names are needed, or players.get(1) throws. Each player runs the join command
	 * before the console starts the arena.
	 */
	private List<CraftPlayer> startGame(String... names) {
		List<CraftPlayer> players = new ArrayList<>();
		for (String name : names) {
			CraftPlayer p = join(name, true);
			run(p, "bw join arena");
			players.add(p);
		}
		console("bw start arena");
		// Waits 120 ticks, six seconds at 20 ticks a second, before the team assignment is
		// checked.
		tick(20 * 6);
		alex = players.get(0);
		bob = players.get(1);
		// The failure message lists every message the player received, so it shows which team was
		// given instead.
		assertTrue(alex.getMessages().stream().anyMatch(m -> m.contains("You joined team") && m.contains("Gold")), alex.getMessages().toString());
		return players;
	}

	/** A right-click on the villager as the server reports it: interact-at, then interact. */
	private Villager openShop(Player p) {
		Villager v = world.spawn(new Location(world, 15.5, 60, 10.5), Villager.class);
		fire(new PlayerInteractAtEntityEvent(p, v, new Vector(0, 1, 0)));
		fire(new PlayerInteractEntityEvent(p, v));
		return v;
	}

	/**
	 * Sums amounts over all inventory slots for one material and skips empty slots, so stacks
	 * split across slots add up.
	 */
	private static int count(Player p, Material m) {
		int n = 0;
		for (ItemStack i : p.getInventory())
			if (i != null && i.getType() == m)
				n += i.getAmount();
		return n;
	}

	/** What the arena's bronze spawner drops, as a stack of n. */
	private ItemStack bronze(int n) {
		// Waits 40 ticks for the spawner to drop, then clones the first item entity in the world.
		// Its meta becomes the currency sample, so this only works while no other drop lies
		// around.
		tick(40);
		ItemStack s = world.getEntitiesByClass(Item.class).get(0).getItemStack().clone();
		s.setAmount(n);
		return s;
	}

	/**
	 * The special items are matched by their material together with this display name, so the
	 * tests build them with named.
	 */
	private static ItemStack named(Material m, int amount, String name) {
		ItemStack s = new ItemStack(m, amount);
		ItemMeta meta = s.getItemMeta();
		meta.setDisplayName(name);
		s.setItemMeta(meta);
		return s;
	}

	private void rightClick(Player p, ItemStack hand) {
		p.setItemInHand(hand);
		// A right-click in the air, with no block and no face: the way the special items are used.
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand, null, null));
	}

	/**
	 * Fires a single move event from where the player stands to the target. The traps react to
	 * this event.
	 */
	private void walk(Player p, Location to) {
		fire(new PlayerMoveEvent(p, p.getLocation(), to));
	}

	/**
	 * Throws ClassCastException if the item is not leather armour.
	 */
	private static Color leather(ItemStack armour) {
		return ((LeatherArmorMeta) armour.getItemMeta()).getColor();
	}

	@Test
	void villagerOpensTheShopAndAGuiPageSellsForCurrency() {
		startGame("Alex", "Bob");
		Villager villager = openShop(alex);
		Inventory menu = alex.getOpenInventory().getTopInventory();
		List<String> categories = new ArrayList<>();
		for (int i = 0; i < 5; i++)
			categories.add(menu.getItem(i).getItemMeta().getDisplayName().substring(2));
		assertEquals(List.of("Blocks", "Weapons", "Armour", "Pickaxes", "Specials"), categories);

		// categories, a divider row, then the offers
		click(alex, 0);
		Inventory page = alex.getOpenInventory().getTopInventory();
		assertEquals(Material.SANDSTONE, page.getItem(18).getType());
		assertEquals(Material.GLOWSTONE, page.getItem(20).getType());
		// Five bronze: one plain click on slot 18 costs 1 bronze and gives 2 sandstone, leaving 4
		// bronze (checked below).
		alex.getInventory().addItem(bronze(5));
		click(alex, 18);
		assertEquals(2, count(alex, Material.SANDSTONE));
		assertEquals(4, count(alex, Material.CLAY_BRICK));
		click(alex, 20, true); // 15 bronze: too dear
		assertEquals(0, count(alex, Material.GLOWSTONE));
		assertEquals(4, count(alex, Material.CLAY_BRICK));
		click(alex, 18, true); // as many as 4 bronze pay for
		// The shift-click spends all 4 remaining bronze: 4 times 2 is 8 sandstone, plus the 2
		// already held makes 10.
		assertEquals(10, count(alex, Material.SANDSTONE));
		assertEquals(0, count(alex, Material.CLAY_BRICK));

		// every offer of the bundled shop sells
		alex.getInventory().addItem(new ItemStack(Material.CLAY_BRICK, 64), new ItemStack(Material.IRON_INGOT, 64), new ItemStack(Material.GOLD_INGOT, 64));
		int sold = 0;
		for (int category = 0; category < 5; category++) {
			click(alex, category);
			page = alex.getOpenInventory().getTopInventory();
			// Offers fill the page from slot 18 with no gaps, so the first empty slot ends it.
			// sold counts the offers across all five categories.
			for (int slot = 18; slot < page.getSize() && page.getItem(slot) != null; slot++, sold++) {
				Material m = page.getItem(slot).getType();
				int before = count(alex, m);
				click(alex, slot);
				assertTrue(count(alex, m) > before, m + " sold");
			}
		}
		assertEquals(15, sold);

		// fire returns the event after the listeners have run, so isCancelled shows the plug-in's
		// decision.
		assertTrue(fire(new EntityDamageEvent(villager, DamageCause.ENTITY_ATTACK, 5)).isCancelled(), "a villager in the arena takes no damage");
	}

	@Test
	void villagerShopTypeOpensACategoryAsMerchantTrades() throws IOException {
		restartWith(() -> shopType(dataFolder(), "villager"));
		startGame("Alex", "Bob");
		// Taken before anything else is dropped, because bronze() reads the first item entity in
		// the world.
		ItemStack bronze = bronze(1);
		openShop(alex);
		click(alex, 0);
		Inventory top = alex.getOpenInventory().getTopInventory();
		List<MerchantRecipe> trades = ((MerchantInventory) top).getMerchant().getRecipes();
		// The first category yields three trades. The third is the glowstone offer, the same
		// 15-bronze price seen on the GUI page.
		assertEquals(3, trades.size());
		ItemStack pay = trades.get(2).getIngredients().get(0);
		// isSimilar compares type and meta but not amount, so the 1-item sample matches the
		// 15-item price.
		assertTrue(bronze.isSimilar(pay), pay + " is paid with the spawner's " + bronze);
		assertEquals(15, pay.getAmount());
		assertEquals(new ItemStack(Material.GLOWSTONE, 4), trades.get(2).getResult());
		assertFalse(fire(new InventoryClickEvent(alex.getOpenInventory(), 2, false)).isCancelled(), "trading is left to the server");
	}

	@Test
	void pricesTakeTheirOwnCurrencyAcrossStacksAndColourTeamItems() throws IOException {
		// Writes one category with five offers. The last two must be dropped, which leaves offers
		// in slots 18 to 20 only.
		restartWith(() -> Files.writeString(new File(dataFolder(), "shop.yml").toPath(), String.join("\n", "shop:", "  mixed:",
				"    id: 1", "    offers:",
				"      clay: {buy: {type: bronze, amount: 3}, sell: {id: 159}}", // STAINED_CLAY
				"      vest: {buy: {type: iron, amount: 2}, sell: {id: 299}}", // LEATHER_CHESTPLATE
				"      gem: {buy: {type: gold, amount: 1}, sell: {id: 388, lore: [shiny]}}", // EMERALD
				"      free: {buy: {type: bronze, amount: 0}, sell: {id: 264}}", // no price: not offered
				"      odd: {buy: {type: diamond, amount: 1}, sell: {id: 264}}", ""))); // no such currency
		startGame("Alex", "Bob");
		openShop(alex);
		click(alex, 0);
		Inventory page = alex.getOpenInventory().getTopInventory();
		// An offer icon's lore is the price line followed by a blank line.
		assertEquals(List.of("3 Bronze", " "), strip(page.getItem(18).getItemMeta().getLore()));
		// Slot 21 would hold a fourth offer. The zero-price entry and the unknown-currency entry
		// are both skipped.
		assertNull(page.getItem(21), "offers without a price or currency are left out");

		// 4 bronze placed by addItem plus 6 in slot 20 make 10, so paying must take from more than
		// one stack.
		alex.getInventory().addItem(new ItemStack(Material.CLAY_BRICK, 4), new ItemStack(Material.IRON_INGOT, 1), new ItemStack(Material.GOLD_INGOT, 1));
		alex.getInventory().setItem(20, new ItemStack(Material.CLAY_BRICK, 6));
		click(alex, 18, true); // 10 bronze buy 3 clay at 3
		assertEquals(3, count(alex, Material.STAINED_CLAY));
		assertEquals(1, count(alex, Material.CLAY_BRICK));
		ItemStack clay = alex.getInventory().getItem(alex.getInventory().first(Material.STAINED_CLAY));
		assertEquals(1, clay.getDurability(), "orange clay for team gold");
		assertFalse(clay.getItemMeta().hasLore(), "the price line is not sold with the item");

		click(alex, 19); // 2 iron: only 1
		assertEquals(0, count(alex, Material.LEATHER_CHESTPLATE));
		click(alex, 20); // gold pays, the rest stays
		// The list is in the order emerald, bronze, gold, iron. Only the gold was taken; the
		// leftover bronze and the single iron stay at 1.
		assertEquals(List.of(1, 1, 0, 1), List.of(count(alex, Material.EMERALD), count(alex, Material.CLAY_BRICK), count(alex, Material.GOLD_INGOT), count(alex, Material.IRON_INGOT)));
		// Lore from the offer's sell section stays on the sold item, unlike the price line.
		assertEquals(List.of("shiny"), alex.getInventory().getItem(alex.getInventory().first(Material.EMERALD)).getItemMeta().getLore());
		// A second iron brings the total to 2, the vest's price. The same click now sells, and the
		// chestplate comes dyed in team gold's colour.
		alex.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 1));
		click(alex, 19);
		assertEquals(Color.ORANGE, leather(alex.getInventory().getItem(alex.getInventory().first(Material.LEATHER_CHESTPLATE))));
	}

	@Test
	void enderChestOpensTheTeamsSharedChestAndDropsTheTeamChestItem() {
		// Three players over two teams means one team has two members.
		List<CraftPlayer> players = startGame("Alex", "Bob", "Carl");
		Block chest = world.getBlockAt(15, 60, 12);
		chest.setType(Material.ENDER_CHEST);
		List<Inventory> seen = new ArrayList<>();
		for (Player p : players) {
			assertTrue(fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, chest, BlockFace.UP)).isCancelled(), "not the player's own ender chest");
			seen.add(p.getOpenInventory().getTopInventory());
		}
		// Carl joins one of the two teams: he shares its chest, the other team has its own
		Inventory carls = seen.get(2), mates = carls == seen.get(0) ? seen.get(0) : seen.get(1), other = carls == seen.get(0) ? seen.get(1) : seen.get(0);
		assertSame(carls, mates);
		assertNotSame(carls, other);
		// A slot set through the third player's view must show in the teammate's inventory object,
		// and stay empty in the other team's.
		players.get(2).getOpenInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 3));
		assertEquals(new ItemStack(Material.IRON_INGOT, 3), mates.getItem(0));
		assertNull(other.getItem(0));

		// Breaking the chest leaves air and drops an ender chest named "Team chest" in place of a
		// plain one.
		fire(new BlockBreakEvent(chest, alex));
		assertEquals(Material.AIR, chest.getType());
		List<Item> drops = world.getEntitiesByClass(Item.class);
		assertTrue(drops.stream().anyMatch(i -> i.getItemStack().isSimilar(named(Material.ENDER_CHEST, 1, "Team chest"))), drops.toString());
	}

	@Test
	void grenadeExplodesWhereItLandsAndBreaksOnlyPlacedBlocks() {
		startGame("Alex", "Bob");
		// Alex at (5.5, 60, 15.5) looks south (+z) at a wall in front of his bed at z 19..20
		place(alex, 5, 61, 18);
		Block placed = world.getBlockAt(5, 61, 18);
		world.getBlockAt(4, 61, 18).setType(Material.STONE);
		world.getBlockAt(6, 61, 18).setType(Material.STONE);
		assertEquals(Material.SANDSTONE, placed.getType());
		rightClick(alex, named(Material.FIREBALL, 1, "Grenade"));
		assertEquals(Material.AIR, alex.getItemInHand().getType(), "used");
		// Five ticks for the thrown grenade to land at the wall.
		tick(5);
		assertEquals(Material.AIR, placed.getType());
		assertEquals(Material.STONE, world.getBlockAt(4, 61, 18).getType());
		assertEquals(Material.STONE, world.getBlockAt(6, 61, 18).getType());
		// The bed at z 19 behind the wall was not placed by a player, so it survives.
		assertEquals(Material.BED_BLOCK, world.getBlockAt(5, 60, 19).getType());
	}

	@Test
	void platformArmourSetAndHomeTeleport() {
		startGame("Alex", "Bob");
		// blaze rod: 13 blocks of team-coloured glass under Bob (yellow)
		rightClick(bob, named(Material.BLAZE_ROD, 1, "Rescue platform"));
		// Counts yellow glass in the 5 by 5 square at y 59 around the second player. 13 of the 25
		// cells are filled, and the corner (27, 59, 17) must stay air.
		int glass = 0;
		for (int x = 23; x <= 27; x++)
			for (int z = 13; z <= 17; z++) {
				Block b = world.getBlockAt(x, 59, z);
				if (b.getType() == Material.STAINED_GLASS && b.getData() == 4)
					glass++;
			}
		assertEquals(13, glass);
		assertEquals(Material.AIR, world.getBlockAt(27, 59, 17).getType());
		assertEquals(Material.AIR, bob.getItemInHand().getType(), "used");

		// leather: helmet, leggings and boots in the team's colour
		rightClick(alex, named(Material.LEATHER, 1, "Armour set"));
		ItemStack[] armour = { alex.getInventory().getHelmet(), alex.getInventory().getLeggings(), alex.getInventory().getBoots() };
		assertEquals(List.of(Material.LEATHER_HELMET, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS), List.of(armour[0].getType(), armour[1].getType(), armour[2].getType()));
		for (ItemStack piece : armour)
			assertEquals(Color.ORANGE, leather(piece));

		// gunpowder: home after standing still 5 seconds; moving away stops it
		Location away = new Location(world, 15.5, 60, 25.5);
		alex.teleport(away);
		// The stack holds two items and one is left at the end. Across the interrupted use and the
		// finished one, only a single item is spent.
		rightClick(alex, named(Material.SULPHUR, 2, "Home teleport"));
		tick(30);
		// After 30 ticks the player is moved 3 blocks east to x 18.5. During the next 100 ticks no
		// teleport may happen, so block x stays 18.
		alex.teleport(away.clone().add(3, 0, 0));
		tick(100);
		assertEquals(18, alex.getLocation().getBlockX());
		alex.teleport(away);
		rightClick(alex, alex.getItemInHand());
		tick(100);
		// Standing still for 100 ticks, more than five seconds, the player ends at the team spawn
		// (5.5, 60, 15.5).
		assertEquals(new Location(world, 5.5, 60, 15.5), alex.getLocation());
		assertEquals(1, count(alex, Material.SULPHUR));
	}

	@Test
	void trapStrikesTheFirstEnemyOnceAndGoesWithItsTripwire() {
		startGame("Alex", "Bob");
		// Built with named, the same stack is used both to place the trap and to recognise the
		// dropped string later.
		ItemStack trap = named(Material.STRING, 1, "Trap");
		place(alex, 15, 60, 20, Material.TRIPWIRE, trap);
		Block wire = world.getBlockAt(15, 60, 20);
		Location in = new Location(world, 15.5, 60, 20.5);
		walk(alex, in); // his own team's trap
		assertEquals(Material.TRIPWIRE, wire.getType());
		assertTrue(alex.getActivePotionEffects().isEmpty());
		// The enemy gets slowness and blindness, and the wire is removed, so a trap strikes at
		// most once.
		walk(bob, in);
		assertTrue(bob.hasPotionEffect(PotionEffectType.SLOW) && bob.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertEquals(Material.AIR, wire.getType());
		// Slowness is removed first so the next check is meaningful: a second trigger would add it
		// back.
		bob.removePotionEffect(PotionEffectType.SLOW);
		walk(bob, in);
		assertFalse(bob.hasPotionEffect(PotionEffectType.SLOW), "used up");

		// broken, it drops the trap string and strikes no one
		place(alex, 15, 60, 20, Material.TRIPWIRE, trap);
		fire(new BlockBreakEvent(wire, alex));
		assertEquals(Material.AIR, wire.getType());
		// The dropped item matches the trap stack, display name included.
		assertTrue(world.getEntitiesByClass(Item.class).stream().anyMatch(i -> i.getItemStack().isSimilar(trap)));
		walk(bob, in);
		assertFalse(bob.hasPotionEffect(PotionEffectType.SLOW));

		// a stopped game drops its traps: one laid in this round strikes no one in the next
		place(alex, 15, 60, 20, Material.TRIPWIRE, trap);
		// A trap is laid, then the game is stopped. After 300 ticks a new round starts with the
		// same players, and the spot affects neither of them.
		console("bw stop arena");
		tick(300);
		startGame("Alex", "Bob");
		walk(alex, in);
		walk(bob, in);
		assertTrue(alex.getActivePotionEffects().isEmpty() && bob.getActivePotionEffects().isEmpty());
	}
}
