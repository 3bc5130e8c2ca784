/*
 * The start of the stand-in host (not Bukkit API): starts a server in a root folder (args[0], or a
 * new temporary one) with the world "world", registers the other plug-ins' stand-ins found on the
 * class path, loads the plug-in whose plugin.yml is on the class path, enables it and then reads
 * standard input line by line:
 *   <command line>          run as the console (a leading "/" is dropped), e.g. "bw list"
 *   <player>: <text>        <player> chats <text> ("/..." runs a command); joins them (as op) first
 *   tick <n>                advances the server n ticks (20 ticks = 1 second): scheduled tasks run
 *   (empty lines and lines starting with "#" are skipped)
 * After each line it prints what the console and the players received, colour codes stripped, as
 * "[console] ..." and "[<player>] ...". End of input disables the plug-ins (shutdown).
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Start {

	private static final Pattern PLAYER_LINE = Pattern.compile("([A-Za-z0-9_]{1,16}): (.*)");
	// Plug-in name and main class of the other plug-ins' stand-ins
	private static final String[][] OTHERS = { { "PlayerPoints", "org.black_ixx.playerpoints.PlayerPoints" },
			{ "VIPHide", "me.QuaroLio.VIPHide.VIPHide" }, { "MusicParty", "net.musicparty.MusicParty" } };

	private static final Map<String, Integer> printed = new LinkedHashMap<String, Integer>();

	private Start() {
	}

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("bedwars-server").toFile();
		root.mkdirs();
		CraftServer server = new CraftServer(root);
		Bukkit.setServer(server);
		server.createWorld(new WorldCreator("world"));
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
			} else if (m.matches()) {
				CraftPlayer p = players.get(m.group(1).toLowerCase());
				if (p == null || !p.isOnline()) {
					p = server.addPlayer(m.group(1));
					players.put(m.group(1).toLowerCase(), p);
					p.setOp(true);
				}
				if (p.isOnline()) {
					p.chat(m.group(2));
				} else {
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
		}
		System.out.flush();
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
