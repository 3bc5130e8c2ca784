/*
 * Sends and receives messages on the BungeeCord plugin channel. An outgoing message is a
 * subchannel string followed by its string arguments, each written with writeUTF and sent over a
 * player's connection; if no player is available, nothing is sent. The static initializer
 * registers the incoming and outgoing channel once, when the class loads. Incoming replies are
 * matched by subchannel name, ignoring case. They update the server list, player counts, current
 * server or server address held in BungeeCord and Server.
 */
package me.ObsaZo.Bedwars.BungeeCord;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Used for messages between Bukkit and BungeeCord
 *
 */
class BungeeMessaging implements PluginMessageListener {

	private static boolean channelRegistered = false;
	
	static void sendMessage(String subchannel, String ... args) {
		// Plugin messages travel over a player's connection, so any online player will do; with
		// nobody online p is null and the message is dropped.
		Player p = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
		sendMessage(p, subchannel, args);
	}
	
	static void sendMessage(Player p, String subchannel, String ... args) {
		if(p == null) {
			return;
		}
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF(subchannel);
		for(String s : args) {
			out.writeUTF(s);
		}
		p.sendPluginMessage(ObsaZo.getPlugin(), "BungeeCord", out.toByteArray());
	}
	
	private static void registerChannel() {
		if(!channelRegistered) {
			Bukkit.getMessenger().registerOutgoingPluginChannel(ObsaZo.getPlugin(), "BungeeCord");
			Bukkit.getMessenger().registerIncomingPluginChannel(ObsaZo.getPlugin(), "BungeeCord", new BungeeMessaging());
			channelRegistered = true;
		}
	}
	
	static {
		registerChannel();
	}

	@Override
	public void onPluginMessageReceived(String channel, Player p, byte[] message) {
		try {
			if (!channel.equals("BungeeCord")) {
				return;
			}
			ByteArrayDataInput in = ByteStreams.newDataInput(message);
			// Lowercasing lets a reply such as "GetServers" match the lowercase case labels below.
			String subchannel = in.readUTF().toLowerCase();
			switch (subchannel) {
			case "getservers":
				BungeeCord.setServers(in.readUTF());
				break;
			case "playercount":
				String server = in.readUTF();
				int players = in.readInt();
				Server s = BungeeCord.getServer(server);
				if (s != null) {
					s.setPlayerCount(players);
				}
				break;
			case "getserver":
				BungeeCord.setCurrent(BungeeCord.getServer(in.readUTF()));
				break;
			case "serverip":
				Server target = BungeeCord.getServer(in.readUTF());
				if (target != null) {
					target.setIp(in.readUTF());
					target.setPort(in.readUnsignedShort());
				}
				break;
			}
		} catch (Exception e) {
			
		}
	}
}
