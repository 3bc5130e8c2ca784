package me.ObsaZo.Bedwars.Language;

import org.bukkit.ChatColor;

public enum MessageType {

	INFO(ChatColor.AQUA, ChatColor.DARK_AQUA), SUCCESS(ChatColor.GREEN, ChatColor.DARK_GREEN), ERROR(ChatColor.RED,
			ChatColor.DARK_RED);

	private ChatColor c;
	private ChatColor d;

	MessageType(ChatColor c, ChatColor d) {
		if (Messages.getStyle() == MessageStyle.TIMOLIA) {
			// Improvements for timolia style
			if (c == ChatColor.AQUA)
				c = ChatColor.BLUE;
			if (d == ChatColor.DARK_AQUA)
				d = ChatColor.DARK_BLUE;
		}
		this.c = c;
		this.d = d;
	}

	public ChatColor getColor() {
		return c;
	}

	public ChatColor getDarkColor() {
		return d;
	}

}
