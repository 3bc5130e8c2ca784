/*
 * The start of the stand-in host (not Bukkit API): starts a server in a root folder (args[0], or a
 * new temporary one) with the world "world" (and every other folder of the root holding a saved
 * world, as a server loads its worlds at boot), registers the other plug-ins' stand-ins found on the
 * class path, loads the plug-in whose plugin.yml is on the class path, enables it and then reads
 * standard input line by line:
 *   <command line>          run as the console (a leading "/" is dropped), e.g. "bw list"
 *   <player>: <text>        <player> chats <text> ("/..." runs a command); joins them (as op) first
 *   tick <n>                advances the server n ticks (20 ticks = 1 second): scheduled tasks run
 *   click <player> <slot>   the player clicks that raw slot of its open inventory (e.g. a menu);
 *                           "click <player> <slot> shift" shift-clicks
 *   place <player> <x> <y> <z> <material>, break <player> <x> <y> <z>
 *                           the player places / breaks that block in its world, events fired as the
 *                           server does (a cancelled place is undone, a cancelled break keeps the block)
 *   block <world> <x> <y> <z>   prints that block
 *   (empty lines and lines starting with "#" are skipped)
 * After each line it prints what the console and the players received, colour codes stripped, as
 * "[console] ..." and "[<player>] ...", with the plugin messages a player was sent (as their UTF strings)
 * and a kick. End of input disables the plug-ins (shutdown).
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Start {

	private static final Pattern PLAYER_LINE = Pattern.compile("([A-Za-z0-9_]{1,16}): (.*)");
	// Plug-in name and main class of the other plug-ins' stand-ins
	private static final String[][] OTHERS = { { "PlayerPoints", "org.black_ixx.playerpoints.PlayerPoints" },
			{ "VIPHide", "me.QuaroLio.VIPHide.VIPHide" }, { "MusicParty", "net.musicparty.MusicParty" } };

	private static final Map<String, Integer> printed = new LinkedHashMap<String, Integer>();
	private static final Set<CraftPlayer> kicked = Collections.newSetFromMap(new IdentityHashMap<CraftPlayer, Boolean>());

	private Start() {
	}

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("bedwars-server").toFile();
		root.mkdirs();
		CraftServer server = new CraftServer(root);
		Bukkit.setServer(server);
		server.createWorld(new WorldCreator("world"));
		for (File f : root.listFiles())
			if (new File(f, World.FILE).isFile())
				server.createWorld(new WorldCreator(f.getName()));
		PluginManager pm = server.getPluginManager();
		for (String[] other : OTHERS) {
			try {
				pm.registerPlugin((JavaPlugin) Class.forName(other[1]).getDeclaredConstructor().newInstance(), other[0]);
			} catch (ClassNotFoundException ex) {
				// not on the class path
			}
		}
		pm.enablePlugin(pm.loadPlugin(Start.class.getClassLoader()));
		Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
		flush(server, players);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			Matcher m = PLAYER_LINE.matcher(line);
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			} else if (line.matches("tick \\d+")) {
				server.tick(Integer.parseInt(line.substring(5)));
			} else if (line.matches("click \\w+ \\d+( shift)?") && players.containsKey(line.split(" ")[1].toLowerCase())) {
				String[] w = line.split(" ");
				CraftPlayer p = players.get(w[1].toLowerCase());
				pm.callEvent(new InventoryClickEvent(p.getOpenInventory(), Integer.parseInt(w[2]), w.length > 3));
			} else if (line.matches("(place \\w+( -?\\d+){3} \\w+|break \\w+( -?\\d+){3})") && players.containsKey(line.split(" ")[1].toLowerCase())) {
				String[] w = line.split(" ");
				CraftPlayer p = players.get(w[1].toLowerCase());
				Block b = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				if (w[0].equals("place")) {
					BlockState before = b.getState();
					b.setType(Material.valueOf(w[5]));
					BlockPlaceEvent e = new BlockPlaceEvent(b, before, b.getRelative(0, -1, 0), new ItemStack(b.getType()), p, true);
					pm.callEvent(e);
					if (e.isCancelled())
						before.update(true);
				} else {
					BlockBreakEvent e = new BlockBreakEvent(b, p);
					pm.callEvent(e);
					if (!e.isCancelled())
						b.setType(Material.AIR);
				}
			} else if (line.matches("block \\w+( -?\\d+){3}")) {
				String[] w = line.split(" ");
				Block b = server.getWorld(w[1]).getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				System.out.println("[block] " + line.substring(6) + " " + b.getType() + ":" + b.getData());
			} else if (m.matches()) {
				CraftPlayer p = players.get(m.group(1).toLowerCase());
				if (p == null || !p.isOnline()) {
					p = server.addPlayer(m.group(1));
					players.put(m.group(1).toLowerCase(), p);
					printed.remove(p.getName()); // a new player object: its messages start anew
					p.setOp(true);
				}
				if (p.isOnline()) {
					p.chat(m.group(2));
				} else {
					kicked.add(p);
					System.out.println("[" + p.getName() + "] (not allowed to join) " + ChatColor.stripColor(p.getKickMessage()));
				}
			} else {
				server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
			}
			flush(server, players);
		}
		server.shutdown();
		flush(server, players);
	}

	// Prints the messages received since the last call
	private static void flush(CraftServer server, Map<String, CraftPlayer> players) {
		print("console", server.getConsoleSender().getMessages());
		for (CraftPlayer p : players.values()) {
			print(p.getName(), p.getMessages());
			for (Map.Entry<String, byte[]> m : p.getPluginMessages()) {
				System.out.println("[" + p.getName() + "] (plugin message " + m.getKey() + ") " + utf(m.getValue()));
			}
			p.getPluginMessages().clear();
			if (!p.isOnline() && p.getKickMessage() != null && kicked.add(p)) {
				System.out.println("[" + p.getName() + "] (kicked) " + ChatColor.stripColor(p.getKickMessage()));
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

	private static void print(String who, List<String> messages) {
		int done = printed.getOrDefault(who, 0);
		for (int i = done; i < messages.size(); i++) {
			for (String l : String.valueOf(ChatColor.stripColor(messages.get(i))).split("\n")) {
				System.out.println("[" + who + "] " + l);
			}
		}
		printed.put(who, messages.size());
	}
}
