/*
 * The start of the stand-in host (not Bukkit API): starts a server in a root folder (args[0], or a
 * new temporary one) with the world "world" (and every other folder of the root holding a saved
 * world, as a server loads its worlds at boot), registers the other plug-ins' stand-ins found on the
 * class path, loads the plug-in whose plugin.yml is on the class path, enables it and then reads
 * standard input line by line:
 *   <command line>          run as the console (a leading "/" is dropped), e.g. "bw list"
 *   <player>: <text>        <player> chats <text> ("/..." runs a command); joins them (as op) first,
 *                           as do the player's actions below
 *   tick <n>                advances the server n ticks (20 ticks = 1 second): scheduled tasks run
 *   click <player> <slot>   the player clicks that raw slot of its open inventory (e.g. a menu);
 *                           "click <player> <slot> shift" shift-clicks
 *   place <player> <x> <y> <z> [<material>], break <player> <x> <y> <z>
 *                           the player places / breaks that block in its world, events fired as the
 *                           server does (a cancelled place is undone, a cancelled break keeps the
 *                           block); without a material the held item is placed (string as tripwire)
 *                           and one of it used
 *   use <player> [<slot>]   holds that hotbar slot, then right-clicks the air with the held item
 *   useblock <player> <x> <y> <z>   right-clicks that block (a bed not refused: PlayerBedEnterEvent)
 *   entity <player> <name|TYPE>     right-clicks the nearest entity with that custom name or type
 *   hit <player> <target> <damage>  a melee hit on a player (or the nearest entity of that name or
 *                           type); hurt <player> <CAUSE> <damage> damage of a cause (VOID, FALL...).
 *                           The damage the plug-ins leave is taken; at 0 health a player dies
 *                           (PlayerDeathEvent, the death message broadcast unless emptied)
 *   move <player> <x> <y> <z> [<yaw> <pitch>]   walks there (PlayerMoveEvent; cancelled it stays)
 *   sign <player> <x> <y> <z> <line>|<line>|...  a wall sign written there (SignChangeEvent)
 *   sneak <player> on|off, quit <player>, drop <player> (one of the held item),
 *   pickup <player>         (the dropped items within 2 blocks, PlayerPickupItemEvent)
 *   trade <player> <n>      uses recipe n of the open merchant: the ingredients for the result
 *   give <player> <MATERIAL> [<amount>], summon <TYPE> <world> <x> <y> <z>   as the vanilla commands
 *   proxy <player> <value>|<value>|...   a BungeeCord plugin message from the proxy through that
 *                           player: each value a UTF string, "i:<n>" an int
 *   ping                    a server-list ping: the MOTD and the player counts
 *   inv <player>, board <player>, entities <world>, block <world> <x> <y> <z>   print what is there
 *   (empty lines and lines starting with "#" are skipped)
 * After each line it prints what the console and the players received, colour codes stripped, as
 * "[console] ..." and "[<player>] ...": messages, titles, action bars, the plugin messages a player
 * was sent (as their UTF strings), a kick, and each menu, chest or shop a player opens (its title
 * and filled slots, or a merchant's recipes). End of input disables the plug-ins (shutdown).
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.Vector;

public final class Start {

	private static final Pattern PLAYER_LINE = Pattern.compile("([A-Za-z0-9_]{1,16}): (.*)");
	// Plug-in name and main class of the other plug-ins' stand-ins
	private static final String[][] OTHERS = { { "PlayerPoints", "org.black_ixx.playerpoints.PlayerPoints" },
			{ "VIPHide", "me.QuaroLio.VIPHide.VIPHide" }, { "MusicParty", "net.musicparty.MusicParty" } };
	// A player's action: what follows "<action> <player>"
	private static final Map<String, String> ACTIONS = new LinkedHashMap<String, String>();
	private static final String AT = "( -?\\d+){3}", NUMBER = " -?\\d+(\\.\\d+)?";
	private static final String[] ARMOUR = { "boots", "leggings", "chestplate", "helmet", "off hand" };

	static {
		ACTIONS.put("click", " \\d+( shift)?");
		ACTIONS.put("place", AT + "( [A-Z_]+)?");
		ACTIONS.put("break", AT);
		ACTIONS.put("use", "( [0-8])?");
		ACTIONS.put("useblock", AT);
		ACTIONS.put("entity", " \\S+");
		ACTIONS.put("hit", " \\S+" + NUMBER);
		ACTIONS.put("hurt", " [A-Z_]+" + NUMBER);
		ACTIONS.put("move", "(" + NUMBER + "){3}((" + NUMBER + "){2})?");
		ACTIONS.put("sign", AT + " .*");
		ACTIONS.put("sneak", " (on|off)");
		ACTIONS.put("trade", " \\d+");
		ACTIONS.put("give", " [A-Z_]+( \\d+)?");
		ACTIONS.put("proxy", " .+");
		for (String a : new String[] { "quit", "drop", "pickup", "inv", "board" })
			ACTIONS.put(a, "");
	}

	// How much of each list received (messages, titles, ...) is printed, and each open window as printed
	private static final Map<Object, Integer> printed = new IdentityHashMap<Object, Integer>();
	private static final Map<InventoryView, String> shown = new IdentityHashMap<InventoryView, String>();
	private static final Set<CraftPlayer> kicked = Collections.newSetFromMap(new IdentityHashMap<CraftPlayer, Boolean>());
	private static CraftServer server;
	private static PluginManager pm;

	private Start() {
	}

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("bedwars-server").toFile();
		root.mkdirs();
		server = new CraftServer(root);
		Bukkit.setServer(server);
		server.createWorld(new WorldCreator("world"));
		for (File f : root.listFiles())
			if (new File(f, World.FILE).isFile())
				server.createWorld(new WorldCreator(f.getName()));
		pm = server.getPluginManager();
		for (String[] other : OTHERS) {
			try {
				pm.registerPlugin((JavaPlugin) Class.forName(other[1]).getDeclaredConstructor().newInstance(), other[0]);
			} catch (ClassNotFoundException ex) {
				// not on the class path
			}
		}
		pm.enablePlugin(pm.loadPlugin(Start.class.getClassLoader()));
		Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
		flush(players);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			Matcher m = PLAYER_LINE.matcher(line);
			String[] w = line.split(" ");
			String action = ACTIONS.get(w[0]);
			try {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				} else if (action != null && line.matches(w[0] + " \\w+" + action)) {
					CraftPlayer p = join(players, w[1]);
					if (p != null)
						act(p, w, line);
				} else if (line.matches("tick \\d+")) {
					server.tick(Integer.parseInt(w[1]));
				} else if (line.matches("block \\w+" + AT)) {
					Block b = world(w[1]).getBlockAt(i(w[2]), i(w[3]), i(w[4]));
					say("block", line.substring(6) + " " + b.getType() + ":" + b.getData() + (b.getState() instanceof Sign ? " " + String.join("|", ((Sign) b.getState()).getLines()) : ""));
				} else if (line.matches("summon [A-Z_]+ \\w+" + AT)) {
					World world = world(w[2]);
					world.spawnEntity(new Location(world, i(w[3]) + 0.5, i(w[4]), i(w[5]) + 0.5), EntityType.valueOf(w[1]));
				} else if (line.matches("entities \\w+")) {
					for (Entity e : world(w[1]).getEntities())
						say("entities", e.getType() + " " + e.getName() + " at " + where(e.getLocation()));
				} else if (line.equals("ping")) {
					ServerListPingEvent e = new ServerListPingEvent(InetAddress.getLoopbackAddress(), server.getMotd(), server.getOnlinePlayers().size(), server.getMaxPlayers());
					pm.callEvent(e);
					say("ping", e.getMotd() + " (" + server.getOnlinePlayers().size() + "/" + e.getMaxPlayers() + ")");
				} else if (m.matches()) {
					CraftPlayer p = join(players, m.group(1));
					if (p != null)
						p.chat(m.group(2));
				} else {
					server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
				say("host", ex.getMessage());
			}
			flush(players);
		}
		server.shutdown();
		flush(players);
	}

	// The player of that name, joined (as op) if not online; null if it may not join
	private static CraftPlayer join(Map<String, CraftPlayer> players, String name) {
		CraftPlayer p = players.get(name.toLowerCase());
		if (p == null || !p.isOnline()) {
			p = server.addPlayer(name);
			players.put(name.toLowerCase(), p);
			p.setOp(true);
		}
		if (p.isOnline())
			return p;
		kicked.add(p);
		say(p.getName(), "(not allowed to join) " + p.getKickMessage());
		return null;
	}

	// What a player does, as the server fires it
	private static void act(CraftPlayer p, String[] w, String line) throws IOException {
		Block b = w.length > 4 && line.matches("\\w+ \\w+" + AT + ".*") ? p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])) : null;
		switch (w[0]) {
		case "click":
			pm.callEvent(new InventoryClickEvent(p.getOpenInventory(), i(w[2]), w.length > 3));
			break;
		case "place":
			place(p, b, w.length > 5 ? new ItemStack(Material.valueOf(w[5])) : null);
			break;
		case "break": {
			BlockBreakEvent e = new BlockBreakEvent(b, p);
			pm.callEvent(e);
			if (!e.isCancelled())
				b.setType(Material.AIR);
			break;
		}
		case "use":
			if (w.length > 2)
				p.getInventory().setHeldItemSlot(i(w[2]));
			if (p.getItemInHand().getType() != Material.AIR)
				pm.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, null));
			break;
		case "useblock": {
			PlayerInteractEvent e = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), b, BlockFace.UP);
			pm.callEvent(e);
			if (!e.isCancelled() && b.getType() == Material.BED_BLOCK)
				pm.callEvent(new PlayerBedEnterEvent(p, b));
			break;
		}
		case "entity": {
			Entity e = nearest(p, w[2]);
			pm.callEvent(new PlayerInteractAtEntityEvent(p, e, new Vector()));
			pm.callEvent(new PlayerInteractEntityEvent(p, e));
			break;
		}
		case "hit": {
			Entity target = server.getPlayerExact(w[2]) != null ? server.getPlayerExact(w[2]) : nearest(p, w[2]);
			if (target instanceof LivingEntity)
				damage((LivingEntity) target, new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, Double.parseDouble(w[3])), p);
			break;
		}
		case "hurt":
			damage(p, new EntityDamageEvent(p, DamageCause.valueOf(w[2]), Double.parseDouble(w[3])), null);
			break;
		case "move": {
			Location to = p.getLocation();
			to.setX(Double.parseDouble(w[2]));
			to.setY(Double.parseDouble(w[3]));
			to.setZ(Double.parseDouble(w[4]));
			if (w.length > 5) {
				to.setYaw(Float.parseFloat(w[5]));
				to.setPitch(Float.parseFloat(w[6]));
			}
			PlayerMoveEvent e = new PlayerMoveEvent(p, p.getLocation(), to);
			pm.callEvent(e);
			if (!e.isCancelled())
				p.setLocationSilently(e.getTo());
			break;
		}
		case "sign": {
			b.setTypeIdAndData(Material.WALL_SIGN.getId(), (byte) 2, true);
			String[] lines = { "", "", "", "" }, given = line.split(" ", 6)[5].split("\\|", -1);
			System.arraycopy(given, 0, lines, 0, Math.min(4, given.length));
			SignChangeEvent e = new SignChangeEvent(b, p, lines);
			pm.callEvent(e);
			if (!e.isCancelled()) {
				Sign s = (Sign) b.getState();
				for (int i = 0; i < 4; i++)
					s.setLine(i, e.getLine(i));
				s.update();
			}
			break;
		}
		case "sneak":
			p.setSneaking(w[2].equals("on"));
			break;
		case "quit":
			server.removePlayer(p);
			break;
		case "drop": {
			if (p.getItemInHand().getType() == Material.AIR)
				break;
			ItemStack one = p.getItemInHand().clone();
			one.setAmount(1);
			Item drop = p.getWorld().dropItem(p.getEyeLocation(), one);
			PlayerDropItemEvent e = new PlayerDropItemEvent(p, drop);
			pm.callEvent(e);
			if (e.isCancelled())
				drop.remove();
			else
				useOne(p);
			break;
		}
		case "pickup":
			for (Item i : p.getWorld().getEntitiesByClass(Item.class)) {
				if (i.getLocation().distance(p.getLocation()) > 2)
					continue;
				PlayerPickupItemEvent e = new PlayerPickupItemEvent(p, i, 0);
				pm.callEvent(e);
				if (e.isCancelled() || i.isDead())
					continue;
				Map<Integer, ItemStack> left = p.getInventory().addItem(i.getItemStack());
				if (left.isEmpty())
					i.remove();
				else
					i.setItemStack(left.get(0));
			}
			break;
		case "trade":
			trade(p, i(w[2]));
			break;
		case "give":
			p.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? i(w[3]) : 1));
			break;
		case "proxy": {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (String v : line.split(" ", 3)[2].split("\\|"))
				if (v.matches("i:-?\\d+"))
					out.writeInt(i(v.substring(2)));
				else
					out.writeUTF(v);
			server.getMessenger().deliver("BungeeCord", p, bytes.toByteArray());
			break;
		}
		case "inv": {
			List<String> effects = new ArrayList<String>();
			for (PotionEffect e : p.getActivePotionEffects())
				effects.add(e.getType().getName());
			say(p.getName(), "(inventory) held slot " + p.getInventory().getHeldItemSlot() + ", " + p.getGameMode() + ", health " + p.getHealth() + ", level "
					+ p.getLevel() + ", at " + where(p.getLocation()) + (effects.isEmpty() ? "" : ", effects " + String.join(" ", effects)));
			for (int i = 0; i < p.getInventory().getSize(); i++)
				if (p.getInventory().getItem(i) != null)
					say(p.getName(), "  " + (i < 36 ? "" + i : ARMOUR[i - 36]) + ": " + item(p.getInventory().getItem(i)));
			break;
		}
		case "board": {
			Objective o = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
			say(p.getName(), "(sidebar) " + (o == null ? "none" : o.getDisplayName()));
			List<Map.Entry<String, Integer>> scores = o == null ? new ArrayList<Map.Entry<String, Integer>>() : new ArrayList<Map.Entry<String, Integer>>(o.getScoreMap().entrySet());
			scores.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
			for (Map.Entry<String, Integer> s : scores)
				say(p.getName(), "  " + s.getValue() + " " + s.getKey());
			break;
		}
		default:
		}
	}

	// The held item (or, given, a fresh stack of that block) set into the block; then BlockPlaceEvent
	private static void place(CraftPlayer p, Block b, ItemStack given) {
		ItemStack item = given != null ? given : p.getItemInHand();
		Material type = item.getType() == Material.STRING ? Material.TRIPWIRE : item.getType();
		if (type == Material.AIR || type.getId() > 255)
			throw new IllegalArgumentException(item.getType() + " is not a block");
		BlockState before = b.getState();
		b.setTypeIdAndData(type.getId(), (byte) item.getDurability(), true);
		BlockPlaceEvent e = new BlockPlaceEvent(b, before, b.getRelative(0, -1, 0), item, p, true);
		pm.callEvent(e);
		if (e.isCancelled())
			before.update(true);
		else if (given == null)
			useOne(p);
	}

	private static void useOne(Player p) {
		ItemStack hand = p.getItemInHand();
		hand.setAmount(hand.getAmount() - 1);
		p.setItemInHand(hand);
	}

	// The entity nearest to the player (not itself) with that custom name or type
	private static Entity nearest(Player p, String name) {
		Entity found = null;
		for (Entity e : p.getWorld().getEntities())
			if (e != p && (e.getType().name().equalsIgnoreCase(name) || name.equalsIgnoreCase(ChatColor.stripColor(e.getCustomName())))
					&& (found == null || e.getLocation().distance(p.getLocation()) < found.getLocation().distance(p.getLocation())))
				found = e;
		if (found == null)
			throw new IllegalArgumentException("no entity " + name + " in " + p.getWorld().getName());
		return found;
	}

	// The damage left after the plug-ins is taken; at 0 health a player dies and drops its items unless kept
	private static void damage(LivingEntity target, EntityDamageEvent e, Player killer) {
		if (target.isDead())
			return;
		pm.callEvent(e);
		if (e.isCancelled())
			return;
		target.setHealth(Math.max(0, target.getHealth() - e.getDamage()));
		if (!target.isDead())
			return;
		if (!(target instanceof Player)) {
			target.remove();
			return;
		}
		Player v = (Player) target;
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack i : v.getInventory())
			if (i != null)
				drops.add(i);
		PlayerDeathEvent d = new PlayerDeathEvent(v, drops, 0, v.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
		pm.callEvent(d);
		if (d.getDeathMessage() != null && !d.getDeathMessage().isEmpty())
			server.broadcastMessage(d.getDeathMessage());
		if (!d.getKeepInventory()) {
			v.getInventory().clear();
			for (ItemStack i : d.getDrops())
				v.getWorld().dropItemNaturally(v.getLocation(), i);
		}
	}

	// Recipe n of the open merchant: the click on its result slot, then the ingredients for the result
	private static void trade(Player p, int n) {
		InventoryView view = p.getOpenInventory();
		if (!(view.getTopInventory() instanceof MerchantInventory))
			throw new IllegalArgumentException(p.getName() + " has no merchant open");
		MerchantRecipe r = ((MerchantInventory) view.getTopInventory()).getMerchant().getRecipe(n);
		for (ItemStack pay : r.getIngredients())
			if (count(p.getInventory(), pay) < pay.getAmount())
				throw new IllegalArgumentException(p.getName() + " lacks " + item(pay));
		InventoryClickEvent e = new InventoryClickEvent(view, 2, false);
		pm.callEvent(e);
		if (e.isCancelled())
			return;
		for (ItemStack pay : r.getIngredients()) {
			int left = pay.getAmount();
			for (int i = 0; i < 36 && left > 0; i++) {
				ItemStack s = p.getInventory().getItem(i);
				if (s != null && s.isSimilar(pay)) {
					int take = Math.min(left, s.getAmount());
					s.setAmount(s.getAmount() - take);
					p.getInventory().setItem(i, s);
					left -= take;
				}
			}
		}
		p.getInventory().addItem(r.getResult().clone());
	}

	private static int count(Inventory inv, ItemStack like) {
		int n = 0;
		for (int i = 0; i < 36; i++)
			if (inv.getItem(i) != null && inv.getItem(i).isSimilar(like))
				n += inv.getItem(i).getAmount();
		return n;
	}

	private static World world(String name) {
		if (server.getWorld(name) == null)
			throw new IllegalArgumentException("no world " + name);
		return server.getWorld(name);
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static String where(Location l) {
		return l.getWorld().getName() + String.format(" %.1f %.1f %.1f", l.getX(), l.getY(), l.getZ());
	}

	private static String item(ItemStack i) {
		String name = i.hasItemMeta() && i.getItemMeta().hasDisplayName() ? " " + i.getItemMeta().getDisplayName() : "";
		List<String> lore = new ArrayList<String>();
		if (i.hasItemMeta() && i.getItemMeta().hasLore())
			for (String l : i.getItemMeta().getLore())
				if (!ChatColor.stripColor(l).trim().isEmpty())
					lore.add(l);
		return i.getType() + (i.getDurability() != 0 ? ":" + i.getDurability() : "") + " x" + i.getAmount() + name + (lore.isEmpty() ? "" : " (" + String.join(", ", lore) + ")");
	}

	// A window the player has open (not its own inventory): title and filled slots, or a merchant's recipes
	private static String window(InventoryView v) {
		Inventory top = v.getTopInventory();
		StringBuilder s = new StringBuilder(top instanceof MerchantInventory ? "(trades) " : "(menu) ").append(v.getTitle());
		if (top instanceof MerchantInventory) {
			List<MerchantRecipe> recipes = ((MerchantInventory) top).getMerchant().getRecipes();
			for (int i = 0; i < recipes.size(); i++) {
				s.append("\n  recipe ").append(i).append(":");
				for (ItemStack pay : recipes.get(i).getIngredients())
					s.append(" ").append(item(pay));
				s.append(" -> ").append(item(recipes.get(i).getResult()));
			}
		} else {
			for (int i = 0; i < top.getSize(); i++)
				if (top.getItem(i) != null)
					s.append("\n  ").append(i).append(": ").append(item(top.getItem(i)));
		}
		return s.toString();
	}

	// Prints what was received since the last call, and a window opened or changed since then
	private static void flush(Map<String, CraftPlayer> players) {
		print("console", server.getConsoleSender().getMessages(), Function.identity());
		for (CraftPlayer p : players.values()) {
			print(p.getName(), p.getMessages(), Function.identity());
			print(p.getName(), p.getTitles(), t -> "(title) " + t[0] + (t[1] == null || t[1].isEmpty() ? "" : " / " + t[1]));
			print(p.getName(), p.getActionBars(), a -> "(action bar) " + a);
			for (Map.Entry<String, byte[]> m : p.getPluginMessages()) {
				say(p.getName(), "(plugin message " + m.getKey() + ") " + utf(m.getValue()));
			}
			p.getPluginMessages().clear();
			InventoryView v = p.getOpenInventory();
			String window = v.getType() == InventoryType.CRAFTING ? null : window(v);
			if (window != null && !window.equals(shown.put(v, window)))
				say(p.getName(), window);
			if (!p.isOnline() && p.getKickMessage() != null && kicked.add(p)) {
				say(p.getName(), "(kicked) " + p.getKickMessage());
			}
		}
		System.out.flush();
	}

	private static String utf(byte[] bytes) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		StringBuilder s = new StringBuilder();
		try {
			while (in.available() > 0) {
				s.append(s.length() > 0 ? " " : "").append(in.readUTF());
			}
		} catch (IOException ex) {
			s.append(" (" + bytes.length + " bytes)");
		}
		return s.toString();
	}

	private static <T> void print(String who, List<T> list, Function<T, String> text) {
		for (int i = printed.getOrDefault(list, 0); i < list.size(); i++)
			say(who, text.apply(list.get(i)));
		printed.put(list, list.size());
	}

	// Prints each line of the text as received by who, colour codes stripped
	private static void say(String who, String text) {
		for (String l : String.valueOf(ChatColor.stripColor(text)).split("\n"))
			System.out.println("[" + who + "] " + l);
	}
}
