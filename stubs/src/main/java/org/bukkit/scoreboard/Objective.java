/* Stand-in for the Bukkit API's Objective (Minecraft 1.12 era): named scores shown in a display slot. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	private final Scoreboard board;
	private final String name, criteria;
	private String displayName;
	private DisplaySlot slot;
	final Map<String, Integer> scores = new LinkedHashMap<>();

	Objective(Scoreboard board, String name, String criteria) {
		this.board = board;
		this.name = name;
		this.criteria = criteria;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		if (displayName.length() > 32)
			throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
		this.displayName = displayName;
	}

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	// a slot shows one objective: taking it clears it from the one that had it
	public void setDisplaySlot(DisplaySlot slot) {
		if (slot != null)
			for (Objective o : board.objectives.values())
				if (o != this && o.slot == slot)
					o.slot = null;
		this.slot = slot;
	}

	public Score getScore(String entry) {
		if (entry.length() > 40)
			throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
		return new Score(this, entry);
	}

	public Score getScore(OfflinePlayer player) {
		return getScore(player.getName());
	}

	public Scoreboard getScoreboard() {
		return board;
	}

	public void unregister() {
		board.objectives.remove(name, this);
	}

	// host extra: entry -> score as set
	public Map<String, Integer> getScoreMap() {
		return new LinkedHashMap<>(scores);
	}
}
