/* Stand-in for the Bukkit API's DisplaySlot (Minecraft 1.12 era): where an objective is shown. */
package org.bukkit.scoreboard;

public enum DisplaySlot {
	BELOW_NAME, PLAYER_LIST, SIDEBAR
}
