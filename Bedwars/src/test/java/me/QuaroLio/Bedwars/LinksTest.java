/*
 * Checks how the lobby works with two other registered plug-ins, and checks the update check.
 * configure registers VIPHide and MusicParty before the first enable, so both already exist when
 * Bedwars starts. Each item test joins a player to "arena" with the chosen permission nodes and
 * right-clicks a hotbar slot. The update test points config.yml's update-url at a local HTTP
 * server, restarts so the plug-in reads the key again, and then reads what the "Bedwars" logger
 * got after one tick.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import me.QuaroLio.VIPHide.VIPHide;
import net.musicparty.MusicParty;

/** The links to other plug-ins (VIPHide, MusicParty) and the update check (the world border: SetupTest). */
class LinksTest extends HostTest {

	private VIPHide hide;
	private MusicParty music;

	@Override
	protected void configure(File dataFolder) throws IOException {
		// These are registered inside configure, before enable() runs, so Bedwars finds them at
		// its start. The fields keep the instances so the tests can ask them about disguise and
		// listening state.
		hide = server.getPluginManager().registerPlugin(new VIPHide(), "VIPHide");
		music = server.getPluginManager().registerPlugin(new MusicParty(), "MusicParty");
		writeArena(dataFolder, "arena", 0);
		writeConfig(dataFolder, "reset", "BLOCKLOGGER");
	}

	/**
	 * Permissions are added before the join because the lobby items depend on them: a player
	 * without vh.use or mp.join gets no name tag in slot 7 and no record in slot 4.
	 */
	private CraftPlayer inLobby(String name, String... permissions) {
		CraftPlayer p = join(name, false);
		for (String node : permissions) {
			p.addPermission(node);
		}
		run(p, "bw join arena");
		return p;
	}

	/** Right-clicks the lobby item in the slot. */
	private Material use(CraftPlayer p, int slot) {
		p.getInventory().setHeldItemSlot(slot);
		// The type is read before the click because the handler swaps the held item. In the record
		// test, slot 4 shows RECORD_4 before joining the party and GREEN_RECORD before leaving it.
		Material type = p.getItemInHand().getType();
		fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, null));
		return type;
	}

	@Test
	void nameTagTogglesTheDisguiseAndTeamListNamesUseTheNick() {
		CraftPlayer vip = inLobby("Vip", "vh.use");
		// A villager whose name is in gold's colour stands near the lobby at (15, 90, 15).
		// Interacting with it puts the player on team gold, which the gold-coloured list name
		// shows.
		Villager npc = (Villager) world.spawnEntity(new Location(world, 15, 90, 17), EntityType.VILLAGER);
		npc.setCustomName(ChatColor.GOLD + "gold");
		fire(new PlayerInteractAtEntityEvent(vip, npc, new Vector()));
		assertEquals(ChatColor.GOLD + "Vip", vip.getPlayerListName());

		assertEquals(Material.NAME_TAG, use(vip, 7));
		assertTrue(hide.isDisguised(vip));
		// The list name is read after a tick second, not at once, because the nick only shows in
		// it after ticks.
		tick(20);
		assertEquals(ChatColor.GOLD + hide.getName(vip), vip.getPlayerListName());
		use(vip, 7);
		tick(20);
		assertFalse(hide.isDisguised(vip));
		assertEquals(ChatColor.GOLD + "Vip", vip.getPlayerListName());
		// without vh.use no name tag
		assertEquals(null, inLobby("Plain").getInventory().getItem(7));
	}

	@Test
	void recordJoinsAndLeavesTheMusicParty() {
		CraftPlayer fan = inLobby("Fan", "mp.join");
		assertEquals(Material.RECORD_4, use(fan, 4));
		assertTrue(music.isListening(fan));
		assertEquals(Material.GREEN_RECORD, use(fan, 4));
		assertFalse(music.isListening(fan));
		// After leaving the party, slot 4 holds RECORD_4 again, ready to join once more.
		assertEquals(Material.RECORD_4, fan.getInventory().getItem(4).getType());
		assertEquals(null, inLobby("Plain").getInventory().getItem(4));
	}

	@Test
	void updateCheckLogsANewerVersion() throws IOException {
		List<String> log = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger("Bedwars");
		logger.addHandler(handler);
		// A one-element array, so the handler lambda sees the answer change between restarts.
		String[] newest = { "1.0.1" };
		List<String> asked = new ArrayList<>();
		// Port 0 lets the system pick a free port. The handler records each request path and
		// answers with the version plus a newline.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			asked.add(x.getRequestURI().getPath());
			byte[] body = (newest[0] + "\n").getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		http.start();
		try {
			tick(1); // no address (the first start): no check
			assertEquals(List.of(), log.stream().filter(l -> l.contains("version") || l.contains("Update")).collect(Collectors.toList()));

			// The plug-in fills in the %id% placeholder. The recorded path shows what it was
			// replaced with.
			writeConfig(dataFolder(), "update-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/version/%id%");
			restart();
			tick(1); // the check runs off the main thread: the stand-in runs it on the tick
			assertEquals(List.of("/version/5"), asked);
			assertTrue(log.contains("[Bedwars] A new version of Bedwars is available: 1.0.1 (running 1.0)"), log.toString());

			// An equal version logs nothing about versions. The server is still asked, which makes
			// two requests in all.
			newest[0] = "1.0";
			log.clear();
			restart();
			tick(1);
			assertEquals(2, asked.size());
			assertFalse(log.stream().anyMatch(l -> l.contains("version")), log.toString());

			// Opening a socket and closing it again gives a port where nothing listens, so the
			// connection fails. The failure must be logged and the plug-in must stay enabled.
			int closed;
			try (ServerSocket s = new ServerSocket(0)) {
				closed = s.getLocalPort();
			}
			writeConfig(dataFolder(), "update-url", "http://127.0.0.1:" + closed + "/");
			restart();
			tick(1);
			assertTrue(log.stream().anyMatch(l -> l.startsWith("[Bedwars] Update check for Bedwars failed")), log.toString());
			assertTrue(plugin.isEnabled());
		} finally {
			http.stop(0);
			logger.removeHandler(handler);
		}
	}
}
