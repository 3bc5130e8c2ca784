/*
 * Pairs each message category with a normal and a dark chat color; under the TIMOLIA style the
 * aqua pair becomes blue.
 */
package me.ObsaZo.Bedwars.Language;

import org.bukkit.ChatColor;

public enum MessageType {

	INFO(ChatColor.AQUA, ChatColor.DARK_AQUA), SUCCESS(ChatColor.GREEN, ChatColor.DARK_GREEN), ERROR(ChatColor.RED,
			ChatColor.DARK_RED);

	private ChatColor color;
	private ChatColor darkColor;

	MessageType(ChatColor color, ChatColor darkColor) {
		// Runs once, when the enum class initializes, so the style returned at that moment fixes
		// these colors for the rest of the run.
		if (Messages.getStyle() == MessageStyle.TIMOLIA) {
			// Improvements for timolia style
			if (color == ChatColor.AQUA)
				color = ChatColor.BLUE;
			if (darkColor == ChatColor.DARK_AQUA)
				darkColor = ChatColor.DARK_BLUE;
		}
		this.color = color;
		this.darkColor = darkColor;
	}

	public ChatColor getColor() {
		return color;
	}

	public ChatColor getDarkColor() {
		return darkColor;
	}

}
