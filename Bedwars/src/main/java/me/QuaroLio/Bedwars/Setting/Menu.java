/*
 * Builds the inventory settings menus through which a player configures games: a list of all
 * games, a hub for each game, and submenus for teams, general options, lobby, hologram and item
 * spawners. Each builder creates a fresh InventoryMenu and fills its slots with MenuItems. Their
 * click callbacks change the game or the "data" config and then call the same builder again, so
 * the display is rebuilt with current values. Every submenu receives its parent as fallback, and
 * the back item in its last slot returns there through menu.fallback. The static dir map keeps
 * each player's chosen bed direction between rebuilds of the team menu.
 */
package me.QuaroLio.Bedwars.Setting;

import java.util.HashMap;
import java.util.List;

import me.QuaroLio.Bedwars.Game;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Inventory.InventoryMenu;
import me.ObsaZo.Bedwars.Inventory.MenuItem;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Reflection.Minecraft;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class Menu {

	/**
	 * Bed direction for each player. openTeam puts NORTH for a player with no entry before any bed
	 * click can read it, and the compass cycles it with Direction.next.
	 */
	public static HashMap<Player, Direction> dir = new HashMap<>();

	/**
	 * Sizes the menu from the number of games and adds one wool item per game. The item's data
	 * value depends on isReady, and a click opens that game's hub with this list as fallback.
	 */
	public static void openMain(Player p) {
		InventoryMenu menu = new InventoryMenu(InventoryMenu.calculateRows(GameManager.getGames().size()),
				Messages.msg(p, "settings"));
		for (GameAPI g : GameManager.getGames()) {
			Item i = new Item(Material.WOOL);
			i.setName(ChatColor.GOLD + g.getName());
			if (g.isReady()) {
				i.setData(5);
			} else {
				i.setData(14);
			}
			menu.addItem(new MenuItem(i).click(call -> openGame(p, g, menu)));
		}
		menu.open(p);
	}

	public static void openGame(Player p, GameAPI g, InventoryMenu fallback) {
		openGame(p, g, false, fallback);
	}

	/**
	 * Lays out one row of nine slots: filler at 0, the five submenus at 1 to 5, the remove
	 * controls at 6 and 7, and back at 8. Submenus get this menu as fallback, so their back item
	 * returns here.
	 */
	public static void openGame(Player p, GameAPI g, boolean confirm, InventoryMenu fallback) {
		InventoryMenu menu = new InventoryMenu(1, Messages.msg(p, "settings"));
		menu.setFallback(fallback);

		menu.addItem(0, new MenuItem(getBlack()));

		Item teams = new Item(Material.SKULL_ITEM);
		teams.setData(3);
		teams.setName(ChatColor.GOLD + Messages.msg(p, "teams"));
		menu.addItem(1, new MenuItem(teams).click(call -> openTeam(p, g, menu)));

		Item general = new Item(Material.PAPER);
		general.setName(ChatColor.GOLD + Messages.msg(p, "generalsettings"));
		menu.addItem(2, new MenuItem(general).click(call -> openGeneral(p, g, menu)));

		Item lobby = new Item(Material.ENDER_PEARL);
		lobby.setName(ChatColor.GOLD + Messages.msg(p, "lobby"));
		menu.addItem(3, new MenuItem(lobby).click(call -> openLobby(p, g, menu)));

		Item holo = new Item(Material.NAME_TAG);
		holo.setName(ChatColor.GOLD + Messages.msg(p, "hologram"));
		menu.addItem(4, new MenuItem(holo).click(call -> openHologram(p, g, menu)));

		Item spawner = new Item(Material.MOB_SPAWNER);
		spawner.setName(ChatColor.GOLD + Messages.msg(p, "ispawn"));
		menu.addItem(5, new MenuItem(spawner).click(call -> openItemSpawner(p, g, menu)));

		// With confirm set, slots 6 and 7 become a yes/no pair in place of the filler and the TNT.
		// Clicking the TNT reopens this hub with confirm true.
		if (confirm) {
			Item yes = new Item(Material.WOOL);
			yes.setData(5);
			yes.setName(ChatColor.GREEN + Messages.msg(p, "remove"));
			yes.setLore(ChatColor.GOLD + Messages.msg(p, "yes"));
			menu.addItem(6, new MenuItem(yes).click(call -> {
				// After removal the game list is rebuilt instead of using the fallback menu, so
				// the deleted game no longer appears.
				GameManager.remove(g);
				openMain(p);
			}));

			Item no = new Item(Material.WOOL);
			no.setData(14);
			no.setName(ChatColor.RED + Messages.msg(p, "remove"));
			no.setLore(ChatColor.GOLD + Messages.msg(p, "no"));
			menu.addItem(7, new MenuItem(no).click(call -> openGame(p, g, fallback)));

		} else {
			menu.addItem(6, new MenuItem(getBlack()));

			Item remove = new Item(Material.TNT);
			remove.setName(ChatColor.DARK_RED + Messages.msg(p, "remove"));
			menu.addItem(7, new MenuItem(remove).click(call -> openGame(p, g, true, fallback)));
		}

		menu.addItem(8, new MenuItem(getBack(p)).click(call -> menu.fallback(p)));
		menu.open(p);
	}

	/**
	 * Five-row team editor. Row one adjusts the team size. Rows two to four hold one column per
	 * team, starting at i = 9: wool toggle at i, bed at i+9, spawn at i+18. Row five holds the
	 * direction compass and back. For example, the third team has i = 11 and uses slots 11, 20 and
	 * 29.
	 */
	public static void openTeam(Player p, GameAPI g, InventoryMenu fallback) {
		InventoryMenu menu = new InventoryMenu(5, Messages.msg(p, "settings"));
		menu.setFallback(fallback);

		menu.addItem(0, new MenuItem(getBlack()));
		menu.addItem(1, new MenuItem(getBlack()));

		Item minus = new Item(Material.WOOL);
		minus.setData(14);
		minus.setName(ChatColor.RED + "-10");
		minus.setAmount(10);
		// Each step button passes the new size straight to setTeamSize and rebuilds the menu; this
		// method applies no bound.
		menu.addItem(2, new MenuItem(minus).click(call -> {
			g.setTeamSize(g.getTeamSize() - 10);
			openTeam(p, g, fallback);
		}));
		p.updateInventory();

		minus.setName((ChatColor.RED + "-1"));
		minus.setAmount(1);
		menu.addItem(3, new MenuItem(minus).click(call -> {
			g.setTeamSize(g.getTeamSize() - 1);
			openTeam(p, g, fallback);
		}));

		Item ppt = new Item(Material.BOOK);
		ppt.setName(ChatColor.GOLD + Messages.msg(p, "ppt"));
		// A stack holds at most 64, so larger sizes show a single item and the real number appears
		// only in the lore. A size of 70 gives amount 1 with lore 70.
		if (g.getTeamSize() > 64) {
			ppt.setAmount(1);
		} else {
			ppt.setAmount(g.getTeamSize());
		}
		ppt.setLore(ChatColor.WHITE + "" + g.getTeamSize());
		menu.addItem(4, new MenuItem(ppt));

		Item plus = new Item(Material.WOOL);
		plus.setData(5);
		plus.setName(ChatColor.GREEN + "+1");
		plus.setAmount(1);
		menu.addItem(5, new MenuItem(plus).click(call -> {
			g.setTeamSize(g.getTeamSize() + 1);
			openTeam(p, g, fallback);
		}));

		plus.setName(ChatColor.GREEN + "+10");
		plus.setAmount(10);
		menu.addItem(6, new MenuItem(plus).click(call -> {
			g.setTeamSize(g.getTeamSize() + 10);
			openTeam(p, g, fallback);
		}));

		menu.addItem(7, new MenuItem(getBlack()));
		menu.addItem(8, new MenuItem(getBlack()));

		// The team list and the toggle, active, bed and spawner calls need the concrete Game, so g
		// is cast. A GameAPI of another class would throw ClassCastException.
		List<Team> teams = ((Game) g).getAllTeams();
		int i = 9;
		for (Team t : teams) {
			Item wool = new Item(Material.WOOL);
			wool.setData(t.getWoolColor());
			wool.setName(t.getColor() + Messages.msg(p, "t_" + t.getName()));
			// Clicking the wool switches the team on or off and rebuilds the menu, which adds or
			// drops that team's bed and spawn items below it.
			menu.addItem(i, new MenuItem(wool).click(call -> {
				((Game) g).toggleTeam(t);
				openTeam(p, g, fallback);
			}));

			// Only active teams get bed and spawn controls. An inactive team adds nothing at slots
			// i+9 and i+18.
			if (((Game) g).isActive(t)) {
				Item bed = new Item(Material.BED);
				if (Minecraft.VERSION.isAtLeast(Minecraft.Version.v1_12_R1)) {
					bed.setData(t.getWoolColor());
				}
				bed.setName(ChatColor.GOLD + Messages.msg(p, "setbed"));
				// The click reads the player's position and direction when it is clicked, not when
				// the menu was built.
				menu.addItem(i + 9, new MenuItem(bed).click(call -> {
					// Refuse if either bed block would overlap another team's bed
					for (Team t2 : g.getTeams()) {
						// Both the block the player stands in and the block one step in the chosen
						// direction are tested against every team's bed. A match with this same
						// team's ID is not refused. dir always holds an entry here because it is
						// filled before the menu opens.
						if (((Game) g).isTeamBed(p.getLocation(), t2)
								|| ((Game) g).isTeamBed(dir.get(p).getRelativeLocation(p.getLocation()), t2)) {
							if (t2.getID() != t.getID()) {
								Messages.error(p, "bedontop", Messages.msg(p, "t_" + t2.getName()));
								return;
							}
						}
					}
					((Game) g).setBed(t, p.getLocation(), dir.get(p));
					Messages.success(p, "bedset", t.getColor() + Messages.msg(p, "t_" + t.getName()));
				}));

				Item spawn = new Item(Material.ENDER_PEARL);
				spawn.setName(ChatColor.GOLD + Messages.msg(p, "setteamspawn"));
				menu.addItem(i + 18, new MenuItem(spawn).click(call -> {
					t.setSpawn(p.getLocation());
					Messages.success(p, "setspawn", t.getColor() + Messages.msg(p, "t_" + t.getName()));
				}));
			}

			i++;
		}

		// Slots 36 to 44 form the bottom row. Slot 40 holds the compass and 44 the back item; the
		// rest are filler.
		menu.addItem(36, new MenuItem(getBlack()));
		menu.addItem(37, new MenuItem(getBlack()));
		menu.addItem(38, new MenuItem(getBlack()));
		menu.addItem(39, new MenuItem(getBlack()));

		// This must run before the compass lore and any bed click read dir. Otherwise a player
		// seen for the first time would get null.
		if (!dir.containsKey(p))
			dir.put(p, Direction.NORTH);
		Item direction = new Item(Material.COMPASS);
		direction.setName(ChatColor.GOLD + Messages.msg(p, "changedir"));
		direction.setLore(Messages.msg(p, "currentdir", dir.get(p).name()));
		menu.addItem(40, new MenuItem(direction).click(call -> {
			dir.put(p, Direction.next(dir.get(p)));
			openTeam(p, g, fallback);
		}));

		menu.addItem(41, new MenuItem(getBlack()));
		menu.addItem(42, new MenuItem(getBlack()));
		menu.addItem(43, new MenuItem(getBlack()));

		menu.addItem(44, new MenuItem(getBack(p)).click(call -> menu.fallback(p)));
		menu.open(p);
	}

	/**
	 * One-row general editor. Slots 1 to 3 set the start player count. Slots 5 to 7 set the shop
	 * type, stored as games.<name>.shop in the data config.
	 */
	public static void openGeneral(Player p, GameAPI g, InventoryMenu fallback) {
		InventoryMenu menu = new InventoryMenu(1, Messages.msg(p, "settings"));
		menu.setFallback(fallback);

		menu.addItem(0, new MenuItem(getBlack()));

		Item remove = new Item(Material.WOOL);
		remove.setData(14);
		remove.setName(ChatColor.RED + "-1");
		Item add = new Item(Material.WOOL);
		add.setData(5);
		add.setName(ChatColor.GREEN + "+1");
		Item back = new Item(Material.WOOL);
		back.setData(14);
		back.setName(ChatColor.RED + Messages.msg(p, "back"));
		Item next = new Item(Material.WOOL);
		next.setData(5);
		next.setName(ChatColor.RED + Messages.msg(p, "next"));

		menu.addItem(1, new MenuItem(remove).click(call -> {
			// A shift-click steps by 10 and a plain click by 1. The value goes straight to
			// setStartPlayers with no bound applied here.
			g.setStartPlayers(g.getStartPlayers() - (call.isShiftClick() ? 10 : 1));
			openGeneral(p, g, fallback);
		}));

		Item start = new Item(Material.SKULL_ITEM);
		start.setData(3);
		start.setName(ChatColor.GOLD + Messages.msg(p, "startplayers"));
		start.setAmount(g.getStartPlayers());
		start.setLore(ChatColor.GRAY + "" + g.getStartPlayers());
		menu.addItem(2, new MenuItem(start));

		menu.addItem(3, new MenuItem(add).click(call -> {
			g.setStartPlayers(g.getStartPlayers() + (call.isShiftClick() ? 10 : 1));
			openGeneral(p, g, fallback);
		}));

		menu.addItem(4, new MenuItem(getBlack()));

		// Writes the default villager and saves it if the key is missing, so the getString calls
		// below find a value.
		if (!Config.getConfig("data").contains("games." + g.getName() + ".shop")) {
			Config.getConfig("data").set("games." + g.getName() + ".shop", "villager");
			Config.getConfig("data").saveConfig();
		}

		// Back and next both flip the stored value between villager and gui. The value is
		// lowercased first, and any other value matches no case, so the click then does nothing.
		menu.addItem(5, new MenuItem(back).click(call -> {
			switch (Config.getConfig("data").getString("games." + g.getName() + ".shop").toLowerCase()) {
			case "villager":
				Config.getConfig("data").set("games." + g.getName() + ".shop", "gui");
				openGeneral(p, g, fallback);
				break;
			case "gui":
				Config.getConfig("data").set("games." + g.getName() + ".shop", "villager");
				openGeneral(p, g, fallback);
				break;
			}
			Config.getConfig("data").saveConfig();
		}));

		// This switch is case-sensitive: only exactly gui shows the book, and any other value
		// falls to default and shows the villager egg.
		switch (Config.getConfig("data").getString("games." + g.getName() + ".shop")) {
		case "gui":
			Item gui = new Item(Material.BOOK_AND_QUILL);
			gui.setName(ChatColor.GOLD + "GUI");
			menu.addItem(6, new MenuItem(gui));
			break;
		default:
			Item vill = new Item(Material.MONSTER_EGG);
			vill.setSpawnEgg(EntityType.VILLAGER);
			vill.setName(ChatColor.GOLD + Messages.msg(p, "villager"));
			vill.setLore(ChatColor.RED + "1.10+!");
			menu.addItem(6, new MenuItem(vill));
			break;
		}

		menu.addItem(7, new MenuItem(next).click(call -> {
			switch (Config.getConfig("data").getString("games." + g.getName() + ".shop").toLowerCase()) {
			case "villager":
				Config.getConfig("data").set("games." + g.getName() + ".shop", "gui");
				openGeneral(p, g, fallback);
				break;
			case "gui":
				Config.getConfig("data").set("games." + g.getName() + ".shop", "villager");
				openGeneral(p, g, fallback);
				break;
			}
			Config.getConfig("data").saveConfig();
		}));

		menu.addItem(8, new MenuItem(getBack(p)).click(call -> menu.fallback(p)));
		menu.open(p);
	}

	/**
	 * Lists the game's stored spawners one per slot from slot 1, each removed by a click. The last
	 * five slots of the menu hold filler, the bronze, iron and gold add buttons, and back.
	 */
	public static void openItemSpawner(Player p, GameAPI g, InventoryMenu fallback) {
		// Six slots are reserved, slot 0 and the last five, and one more is added per spawner key.
		// With three spawners, size is 9.
		int size = 6;
		if (Config.getConfig("data").contains("games." + g.getName() + ".spawner")) {
			size += Config.getConfig("data").getConfigurationSection("games." + g.getName() + ".spawner").getKeys(false)
					.size();
		}
		int rows = InventoryMenu.calculateRows(size);
		InventoryMenu menu = new InventoryMenu(rows, Messages.msg(p, "settings"));
		menu.setFallback(fallback);

		menu.addItem(0, new MenuItem(getBlack()));
		int slot = 1;
		if (Config.getConfig("data").contains("games." + g.getName() + ".spawner")) {
			for (String i : Config.getConfig("data").getConfigurationSection("games." + g.getName() + ".spawner")
					.getKeys(false)) {
				// Each spawner is read from its own key under spawner: a world name, block
				// coordinates, and a Material name in m. Material.valueOf throws
				// IllegalArgumentException if m is not a known constant.
				World world = Bukkit
						.getWorld(Config.getConfig("data").getString("games." + g.getName() + ".spawner." + i + ".world"));
				int x = Config.getConfig("data").getInt("games." + g.getName() + ".spawner." + i + ".x");
				int y = Config.getConfig("data").getInt("games." + g.getName() + ".spawner." + i + ".y");
				int z = Config.getConfig("data").getInt("games." + g.getName() + ".spawner." + i + ".z");
				Material m = Material.valueOf(Config.getConfig("data").getString("games." + g.getName() + ".spawner." + i + ".m"));
				Location loc = new Location(world, x, y, z);
				Item item = new Item(m);
				// Only spawners stored as CLAY_BRICK get the translated bronze name; no custom
				// name is set for other materials.
				if (m == Material.CLAY_BRICK) {
					item.setName(ChatColor.RESET + Messages.msg(p, "bronze"));
				}
				item.setLore(ChatColor.RED + Messages.msg(p, "remove"), "");
				item.addLore(ChatColor.GRAY + "X: " + loc.getBlockX());
				item.addLore(ChatColor.GRAY + "Y: " + loc.getBlockY());
				item.addLore(ChatColor.GRAY + "Z: " + loc.getBlockZ());
				item.addLore(ChatColor.GRAY + "W: " + loc.getWorld().getName());
				// The lambda captures this entry's key i. Setting that path to null removes the
				// entry, and the rebuilt menu no longer lists it.
				menu.addItem(slot, new MenuItem(item).click(call -> {
					Config.getConfig("data").set("games." + g.getName() + ".spawner." + i, null);
					Config.getConfig("data").saveConfig();
					openItemSpawner(p, g, fallback);
				}));
				slot++;
			}
		}

		// These positions count back from the end of the last row. With one row they are slots 4
		// to 8.
		menu.addItem(menu.getRows() * 9 - 5, new MenuItem(getBlack()));

		Item bronze = new Item(Material.BRICK);
		bronze.setName(ChatColor.GRAY + Messages.msg(p, "newspawner", Messages.msg(p, "bronze")));
		// The button icons differ from what is stored: the brick button adds a CLAY_BRICK spawner
		// at the player's location, and the iron and gold blocks add IRON_INGOT and GOLD_INGOT.
		menu.addItem(menu.getRows() * 9 - 4, new MenuItem(bronze).click(call -> {
			((Game) g).addSpawner(p.getLocation(), Material.CLAY_BRICK);
			Messages.success(p, "addspawner", Messages.msg(p, "bronze"));
			openItemSpawner(p, g, fallback);
		}));

		Item iron = new Item(Material.IRON_BLOCK);
		iron.setName(ChatColor.GRAY + Messages.msg(p, "newspawner", Messages.msg(p, "iron")));
		menu.addItem(menu.getRows() * 9 - 3, new MenuItem(iron).click(call -> {
			((Game) g).addSpawner(p.getLocation(), Material.IRON_INGOT);
			Messages.success(p, "addspawner", Messages.msg(p, "iron"));
			openItemSpawner(p, g, fallback);
		}));

		Item gold = new Item(Material.GOLD_BLOCK);
		gold.setName(ChatColor.GRAY + Messages.msg(p, "newspawner", Messages.msg(p, "gold")));
		menu.addItem(menu.getRows() * 9 - 2, new MenuItem(gold).click(call -> {
			((Game) g).addSpawner(p.getLocation(), Material.GOLD_INGOT);
			Messages.success(p, "addspawner", Messages.msg(p, "gold"));
			openItemSpawner(p, g, fallback);
		}));

		menu.addItem(menu.getRows() * 9 - 1, new MenuItem(getBack(p)).click(call -> menu.fallback(p)));
		menu.open(p);
	}

	/**
	 * One-row lobby editor. Slot 4 stores the player's current location as the lobby. Once a
	 * location is set, slot 3 shows it and slot 5 teleports there.
	 */
	public static void openLobby(Player p, GameAPI g, InventoryMenu fallback) {
		InventoryMenu menu = new InventoryMenu(1, Messages.msg(p, "settings"));
		menu.setFallback(fallback);

		menu.addItem(0, new MenuItem(getBlack()));
		menu.addItem(1, new MenuItem(getBlack()));
		menu.addItem(2, new MenuItem(getBlack()));

		Item set = new Item(Material.NAME_TAG);
		set.setName(ChatColor.GOLD + Messages.msg(p, "clickset"));
		menu.addItem(4, new MenuItem(set).click(call -> {
			g.setLobbyLocation(p.getLocation());
			Messages.success(p, "lbset");
			openLobby(p, g, fallback);
		}));

		// Read once when the menu is built; the teleport click uses this captured value, and
		// setting a new location rebuilds the menu to refresh it.
		Location loc = g.getLobbyLocation();

		if (loc != null) {
			Item loca = new Item(Material.BOOK);
			loca.setName(ChatColor.GOLD + Messages.msg(p, "location") + ":");
			loca.addLore(ChatColor.WHITE + "X: " + loc.getBlockX());
			loca.addLore(ChatColor.WHITE + "Y: " + loc.getBlockY());
			loca.addLore(ChatColor.WHITE + "Z: " + loc.getBlockZ());
			loca.addLore(ChatColor.WHITE + "W: " + loc.getWorld().getName());
			menu.addItem(3, new MenuItem(loca));

			Item tp = new Item(Material.ENDER_PEARL);
			tp.setName(ChatColor.GOLD + Messages.msg(p, "teleport"));
			menu.addItem(5, new MenuItem(tp).click(call -> {
				p.teleport(loc);
				menu.close(false);
			}));
		} else {
			// Without a lobby location, the info and teleport slots are filled with filler
			// instead.
			menu.addItem(3, new MenuItem(getBlack()));
			menu.addItem(5, new MenuItem(getBlack()));
		}

		menu.addItem(6, new MenuItem(getBlack()));
		menu.addItem(7, new MenuItem(getBlack()));

		menu.addItem(8, new MenuItem(getBack(p)).click(call -> menu.fallback(p)));
		menu.open(p);
	}

	/**
	 * Same layout and flow as openLobby, but reads and writes the hologram location.
	 */
	public static void openHologram(Player p, GameAPI g, InventoryMenu fallback) {
		InventoryMenu menu = new InventoryMenu(1, Messages.msg(p, "settings"));
		menu.setFallback(fallback);

		menu.addItem(0, new MenuItem(getBlack()));
		menu.addItem(1, new MenuItem(getBlack()));
		menu.addItem(2, new MenuItem(getBlack()));

		Item set = new Item(Material.NAME_TAG);
		set.setName(ChatColor.GOLD + Messages.msg(p, "clickset"));
		menu.addItem(4, new MenuItem(set).click(call -> {
			g.setHologramLocation(p.getLocation());
			Messages.success(p, "holoset");
			openHologram(p, g, fallback);
		}));

		Location loc = g.getHologramLocation();

		if (loc != null) {
			Item loca = new Item(Material.BOOK);
			loca.setName(ChatColor.GOLD + Messages.msg(p, "location") + ":");
			loca.addLore(ChatColor.WHITE + "X: " + loc.getBlockX());
			loca.addLore(ChatColor.WHITE + "Y: " + loc.getBlockY());
			loca.addLore(ChatColor.WHITE + "Z: " + loc.getBlockZ());
			loca.addLore(ChatColor.WHITE + "W: " + loc.getWorld().getName());
			menu.addItem(3, new MenuItem(loca));

			Item tp = new Item(Material.ENDER_PEARL);
			tp.setName(ChatColor.GOLD + Messages.msg(p, "teleport"));
			menu.addItem(5, new MenuItem(tp).click(call -> {
				p.teleport(loc);
				menu.close(false);
			}));
		} else {
			menu.addItem(3, new MenuItem(getBlack()));
			menu.addItem(5, new MenuItem(getBlack()));
		}

		menu.addItem(6, new MenuItem(getBlack()));
		menu.addItem(7, new MenuItem(getBlack()));

		menu.addItem(8, new MenuItem(getBack(p)).click(call -> menu.fallback(p)));
		menu.open(p);
	}

	/**
	 * Filler pane for unused slots, named with a single space. Callers add it without a click
	 * action.
	 */
	private static Item getBlack() {
		Item i = new Item(Material.STAINED_GLASS_PANE);
		i.setData(15);
		i.setName(" ");
		return i;
	}

	private static Item getBack(Player p) {
		Item i = new Item(Material.SLIME_BALL);
		i.setName(ChatColor.RED + Messages.msg(p, "back"));
		return i;
	}
}
