/* Stand-in for the Bukkit API's OfflinePlayer (Minecraft 1.12 era): a player known by name and UUID,
 * online or not. Player implements it. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean isOnline();

	Player getPlayer();

	boolean isOp();
}
