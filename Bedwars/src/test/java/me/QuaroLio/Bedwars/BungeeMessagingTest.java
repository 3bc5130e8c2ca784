/*
 * Tests the plugin's link to a BungeeCord proxy on a test server, with one arena and a config that
 * turns on the bungeecord options. sent decodes each plugin message a player carried and then
 * clears that player's list, so every call returns only what came after the previous call. reply
 * builds a proxy answer and delivers it on the same channel. The tests cover how the server list
 * is requested and filled, how leavers are sent to the lobby server, the ping shown in the server
 * list, and the stop sequence.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.server.ServerListPingEvent;
import org.junit.jupiter.api.Test;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

/** The link to a BungeeCord network: plugin messages on the "BungeeCord" channel, as the proxy answers them. */
class BungeeMessagingTest extends HostTest {

	@Override
	protected void configure(File dataFolder) throws IOException {
		writeArena(dataFolder, "arena", 0);
		// The trailing arguments pair up as key and value; with this motd, one player in a
		// four-player arena reads "LOBBY 1/4" after its colour code.
		writeConfig(dataFolder, "reset", "BLOCKLOGGER", "bungeecord.enable", true, "bungeecord.stop", true, "bungeecord.stopcommand", "bw list",
				"bungeecord.motd", "%a%state% %players%/%max%");
	}

	/** The requests the plug-in sent through p since the last call, each as its UTF strings. */
	private static List<String> sent(CraftPlayer p) {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, byte[]> m : p.getPluginMessages()) {
			assertEquals("BungeeCord", m.getKey());
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(m.getValue()));
			List<String> parts = new ArrayList<>();
			try {
				// Each request is read as back-to-back UTF strings until the buffer is empty, so a
				// message holding an int would not decode this way and would fail the test.
				while (in.available() > 0) {
					parts.add(in.readUTF());
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			list.add(String.join(" ", parts));
		}
		// Clearing lets a test call sent just to drop earlier traffic, as happens before each
		// check of a later request.
		p.getPluginMessages().clear();
		return list;
	}

	/** A reply of the proxy, written as BungeeCord writes it (subchannel, then its values). */
	private void reply(CraftPlayer p, Object... values) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		for (Object v : values) {
			// Integers are written as 4-byte ints and anything else as UTF, so reply(p,
			// "PlayerCount", "HUB", 7) writes two strings followed by one int.
			if (v instanceof Integer) {
				out.writeInt((Integer) v);
			} else {
				out.writeUTF((String) v);
			}
		}
		server.getMessenger().deliver("BungeeCord", p, out.toByteArray());
	}

	private CraftPlayer joinNetwork(String name) {
		CraftPlayer p = join(name, false);
		// Twenty ticks is one second, enough for the join to move the player to the game spawn.
		tick(20);
		assertEquals(new Location(world, 15, 90, 15), p.getLocation(), name + " is put into the game");
		return p;
	}

	@Test
	void asksTheServerListAndSendsLeaversToTheLobbyServer() {
		CraftPlayer alex = joinNetwork("Alex");
		tick(20 * 60);
		assertEquals(List.of("GetServers"), sent(alex));
		// The comma-separated list is split, and each name gets its own PlayerCount request in the
		// order given.
		reply(alex, "GetServers", "game1, hub, arena");
		assertEquals(List.of("PlayerCount game1", "PlayerCount hub", "PlayerCount arena"), sent(alex));
		run(alex, "bw leave");
		assertEquals(List.of("Connect hub"), sent(alex));
		assertTrue(alex.isOnline());
		// a start with players online (a reload) asks the list and this server's name at once
		restart();
		assertEquals(List.of("GetServers", "GetServer"), sent(alex));
	}

	@Test
	void proxyRepliesFillTheServerList() throws ReflectiveOperationException {
		CraftPlayer alex = joinNetwork("Alex"), bob = joinNetwork("Bob");
		reply(alex, "GetServers", "hub, arena");
		reply(alex, "PlayerCount", "HUB", 7);
		reply(alex, "GetServer", "arena");
		reply(alex, "PlayerCount", "arena"); // cut short: ignored
		Class<?> bungee = plugin.getClass().getClassLoader().loadClass("me.ObsaZo.Bedwars.BungeeCord.BungeeCord");
		Object hub = bungee.getMethod("getServer", String.class).invoke(null, "hub");
		// The count sent for "HUB" is read back under "hub", so server names match without regard
		// to case.
		assertEquals(7, hub.getClass().getMethod("getPlayerCount").invoke(hub));
		java.lang.reflect.Field current = bungee.getDeclaredField("currentServer");
		current.setAccessible(true);
		assertEquals("arena", current.get(null).getClass().getMethod("getName").invoke(current.get(null)));
		// a new list replaces the old one: without hub the leaver is kicked
		reply(alex, "GetServers", "lobby, arena");
		sent(bob);
		run(bob, "bw leave");
		assertEquals(List.of(), sent(bob));
		assertFalse(bob.isOnline());
		assertEquals("No lobby server was found.", bob.getKickMessage());
	}

	@Test
	void serverListPingShowsTheGame() {
		joinNetwork("Alex");
		ServerListPingEvent ping = fire(new ServerListPingEvent(InetAddress.getLoopbackAddress(), "A Minecraft Server", 1, 20));
		assertEquals("\u00a7aLOBBY 1/4", ping.getMotd());
		assertEquals(4, ping.getMaxPlayers());
	}

	@Test
	void restartRefusesLoginsThenRunsTheStopCommandAndShutsDown() {
		CraftPlayer alex = joinNetwork("Alex");
		reply(alex, "GetServers", "hub, arena");
		sent(alex);
		console("bw stop arena");
		// After five seconds the restart refuses new logins; eight seconds later the leaver is
		// sent to hub and the stop command's output reaches the console.
		tick(20 * 5);
		CraftPlayer late = server.addPlayer("Late");
		assertFalse(late.isOnline());
		assertEquals("The game is restarting, please wait.", late.getKickMessage());
		server.getConsoleSender().getMessages().clear();
		tick(20 * 8);
		assertEquals(List.of("Connect hub"), sent(alex));
		assertTrue(strip(server.getConsoleSender().getMessages()).contains("[Bedwars] Games (1):"), server.getConsoleSender().getMessages().toString());
		assertFalse(plugin.isEnabled(), "the server shut down");
	}
}
