/*
 * The state of a game, with the colour and short text its join signs show.
 */
package me.ObsaZo.Bedwars.Game;

import org.bukkit.ChatColor;

public enum GameStatus {

	SETUP(ChatColor.GRAY, "Setup"),
	LOBBY(ChatColor.GREEN, "Lobby"),
	FULL(ChatColor.GOLD, "Full"),
	RUNNING(ChatColor.RED, "Running"),
	RESTART(ChatColor.DARK_RED, "Restarting"),
	ERROR(ChatColor.DARK_RED, "Error"),
	UNKNOWN(ChatColor.GRAY, "Unknown");

	private final ChatColor color;
	private final String status;

	GameStatus(ChatColor color, String status) {
		this.color = color;
		this.status = status;
	}

	public ChatColor getColor() {
		return color;
	}

	/**
	 * @return the short sign text
	 */
	public String getStatus() {
		return status;
	}

}
