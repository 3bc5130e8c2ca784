/*
 * Stand-in for the Bukkit API's PluginMessageListener: receives plug-in channel messages (e.g.
 * "BungeeCord") that arrive through a player.
 */
package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;

public interface PluginMessageListener {

	void onPluginMessageReceived(String channel, Player player, byte[] message);
}
