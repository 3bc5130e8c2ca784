/* Stand-in for the Bukkit API's WeatherType (Minecraft 1.12 era): a player's own weather. */
package org.bukkit;

public enum WeatherType {
	DOWNFALL, CLEAR
}
