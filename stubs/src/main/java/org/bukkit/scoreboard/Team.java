/* Stand-in for the Bukkit API's scoreboard Team (Minecraft 1.12 era): prefix, suffix, colour, options
 * and its entries (player names). */
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class Team {
	private final Scoreboard board;
	private final String name;
	private String displayName, prefix = "";
	private ChatColor color = ChatColor.RESET;
	private final Set<String> entries = new LinkedHashSet<>();

	Team(Scoreboard board, String name) {
		this.board = board;
		this.name = name;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public Scoreboard getScoreboard() {
		return board;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		if (displayName.length() > 32)
			throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
		this.displayName = displayName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		if (prefix.length() > 16)
			throw new IllegalArgumentException("Prefix '" + prefix + "' is longer than the limit of 16 characters");
		this.prefix = prefix;
	}

	public ChatColor getColor() {
		return color;
	}

	public void setColor(ChatColor color) {
		if (color.isFormat())
			throw new IllegalArgumentException("Color must be a color");
		this.color = color;
	}

	/**
	 * Ignored in this stub, which stores no option; Bukkit keeps it on the team.
	 */
	public void setAllowFriendlyFire(boolean enabled) {
	}

	public void setCanSeeFriendlyInvisibles(boolean enabled) {
	}

	// an entry joins this team and leaves any other of the scoreboard
	public void addEntry(String entry) {
		for (Team t : board.teams.values())
			t.entries.remove(entry);
		entries.add(entry);
	}

	public boolean removeEntry(String entry) {
		return entries.remove(entry);
	}

	public Set<String> getEntries() {
		return new LinkedHashSet<>(entries);
	}

	public int getSize() {
		return entries.size();
	}

	public void addPlayer(OfflinePlayer player) {
		addEntry(player.getName());
	}

	public boolean removePlayer(OfflinePlayer player) {
		return removeEntry(player.getName());
	}

	/**
	 * The team stays usable here, unlike Bukkit, where later calls on an unregistered team throw
	 * IllegalStateException.
	 */
	public void unregister() {
		board.teams.remove(name, this);
	}
}
