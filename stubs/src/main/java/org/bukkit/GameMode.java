/* Stand-in for the Bukkit API's GameMode (Minecraft 1.12 era). */
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
