/* Stand-in for the Bukkit API's Scoreboard (Minecraft 1.12 era): objectives (one per display slot) and
 * teams (an entry belongs to one team at a time). */
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;


public class Scoreboard {
	final Map<String, Objective> objectives = new LinkedHashMap<>();
	final Map<String, Team> teams = new LinkedHashMap<>();

	public Objective registerNewObjective(String name, String criteria) {
		// Bukkit also rejects names longer than 16 characters; this stub does not.
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective o = new Objective(this, name, criteria);
		objectives.put(name, o);
		return o;
	}

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective o : objectives.values())
			if (o.getDisplaySlot() == slot)
				return o;
		return null;
	}

	public Set<Objective> getObjectives() {
		return new HashSet<>(objectives.values());
	}

	public void clearSlot(DisplaySlot slot) {
		Objective o = getObjective(slot);
		if (o != null)
			o.setDisplaySlot(null);
	}

	public Set<String> getEntries() {
		Set<String> s = new HashSet<>();
		for (Objective o : objectives.values())
			s.addAll(o.scores.keySet());
		return s;
	}

	public Team registerNewTeam(String name) {
		// Bukkit also rejects team names longer than 16 characters; this stub does not.
		if (teams.containsKey(name))
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team t = new Team(this, name);
		teams.put(name, t);
		return t;
	}

	public Team getTeam(String name) {
		return teams.get(name);
	}

	public Set<Team> getTeams() {
		return new HashSet<>(teams.values());
	}
}
