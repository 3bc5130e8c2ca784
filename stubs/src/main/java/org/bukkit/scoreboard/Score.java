/* Stand-in for the Bukkit API's Score (Minecraft 1.12 era): one entry's score in an objective. */
package org.bukkit.scoreboard;

public class Score {
	private final Objective objective;
	private final String entry;

	Score(Objective objective, String entry) {
		this.objective = objective;
		this.entry = entry;
	}

	public Objective getObjective() {
		return objective;
	}

	public Scoreboard getScoreboard() {
		return objective.getScoreboard();
	}

	public int getScore() {
		return objective.scores.getOrDefault(entry, 0);
	}

	public void setScore(int score) {
		objective.scores.put(entry, score);
	}
}
