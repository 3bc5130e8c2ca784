/*
 * Checks that the plug-in enables and that its help output depends on the sender's rights. An op
 * is shown all seventeen subcommands listed below. A player without rights sees only the open
 * ones, and is refused the add command with a message naming the bw.setup permission.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest extends HostTest {

	@Test
	void enablesAndAnswersTheMainCommands() {
		assertTrue(plugin.isEnabled());
		// With no arguments, bw answers with a version line and then a pointer to the help
		// command.
		List<String> credits = console("bw");
		assertTrue(credits.get(0).contains("Bedwars version 1.0"), credits.toString());
		assertTrue(credits.get(1).contains("/bedwars help"), credits.toString());

		Player op = join("Alex", true);
		List<String> help = run(op, "bedwars help");
		// every subcommand registered by Main and by the game system, each with its help line
		for (String sub : new String[] { "add", "setup", "pos1", "pos2", "reload", "setjoin", "builder", "join", "leave", "list", "start", "stop", "remove", "save", "setborder", "stats", "top" }) {
			// A subcommand counts if followed by a space, where its arguments start, or if it ends
			// the line.
			assertTrue(help.stream().anyMatch(l -> l.contains("/bedwars " + sub + " ") || l.endsWith("/bedwars " + sub)), sub + " in " + help);
		}
		// Seventeen subcommands are checked above and the total is 18, so exactly one further line
		// appears.
		assertEquals(18, help.size(), help.toString());
		// Fails if any help line shows the "unknown language key" text in place of a translation.
		assertFalse(help.toString().toLowerCase().contains("unknown language key"), help.toString());

		assertEquals(List.of("[Bedwars] Games (0):"), console("bw list"));
	}

	@Test
	void playerWithoutRightsSeesOnlyOpenCommands() {
		Player p = join("Bob", false);
		List<String> help = run(p, "bw help");
		assertTrue(help.stream().anyMatch(l -> l.contains("/bedwars join")), help.toString());
		assertTrue(help.stream().anyMatch(l -> l.contains("/bedwars leave")), "no permission needed: " + help);
		assertFalse(help.stream().anyMatch(l -> l.contains("/bedwars add")), help.toString());
		assertTrue(run(p, "bw add x").get(0).contains("bw.setup"));
	}
}
