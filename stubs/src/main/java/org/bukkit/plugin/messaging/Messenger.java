/*
 * Stand-in for the Bukkit API's Messenger: which plug-in may send on which channel, and who
 * listens to incoming messages. Host extra: deliver(channel, player, bytes) hands an incoming
 * message to every listener registered for the channel.
 */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {

	private final Set<String> outgoing = new HashSet<String>();
	private final List<Object[]> incoming = new ArrayList<Object[]>(); // {plugin, channel, listener}

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		outgoing.add(plugin.getName() + "\u0000" + channel);
	}

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.contains(plugin.getName() + "\u0000" + channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin) {
		outgoing.removeIf(k -> k.startsWith(plugin.getName() + "\u0000"));
	}

	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
		incoming.add(new Object[] { plugin, channel, listener });
	}

	public void unregisterIncomingPluginChannel(Plugin plugin) {
		incoming.removeIf(r -> r[0] == plugin);
	}

	public void deliver(String channel, Player player, byte[] message) {
		for (Object[] r : new ArrayList<Object[]>(incoming)) {
			if (r[1].equals(channel)) {
				try {
					((PluginMessageListener) r[2]).onPluginMessageReceived(channel, player, message);
				} catch (Throwable ex) {
					System.err.println("[SEVERE] Could not pass incoming plugin message to " + ((Plugin) r[0]).getName());
					ex.printStackTrace();
				}
			}
		}
	}
}
