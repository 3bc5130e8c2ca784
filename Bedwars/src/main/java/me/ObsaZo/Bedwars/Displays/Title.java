/*
 * Shows a title and subtitle to a player for a number of seconds (half a second fade in and out).
 */
package me.ObsaZo.Bedwars.Displays;

import org.bukkit.entity.Player;

public class Title {

	public static void sendTitle(Player p, String title, String subtitle, int seconds) {
		p.sendTitle(title, subtitle, 10, seconds * 20, 10);
	}

}
