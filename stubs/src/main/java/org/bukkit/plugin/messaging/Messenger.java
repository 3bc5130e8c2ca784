/*
 * Stand-in for the Bukkit API's Messenger: who listens to incoming plug-in channel messages. Host
 * extra: deliver(channel, player, bytes) hands an incoming message to every listener registered
 * for the channel.
 */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {

	private final List<Object[]> incoming = new ArrayList<Object[]>(); // {plugin, channel, listener}

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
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
