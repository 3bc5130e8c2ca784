/*
 * Runs two-player rounds with statistics and achievements kept in a MySQL-protocol database, then
 * reads the tables back over JDBC. The address comes from the BEDWARS_MYSQL environment variable.
 * Without it, configure writes only the arena and assumeTrue skips the test. configure drops both
 * tables before the plug-in starts, so the start must create them and every run begins with no
 * rows.
 */
package me.QuaroLio.Bedwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

/** Statistics and achievements with sql.enable against the MariaDB/MySQL server named by BEDWARS_MYSQL (host:port/database). */
class MySQLStatsTest extends HostTest {

	private static final String DB = System.getenv("BEDWARS_MYSQL");

	@Override
	protected void configure(File d) throws IOException {
		writeArena(d, "arena", 0);
		if (DB == null) {
			return;
		}
		String[] at = DB.split("[:/]");
		writeConfig(d, "reset", "BLOCKLOGGER", "sql.enable", true, "sql.host", at[0], "sql.port", Integer.valueOf(at[1]), "sql.database", at[2],
				"sql.user", "bedwars", "sql.pass", "bedwars");
		try {
			// Dropping the tables here, before enable(), means the column checks see tables that
			// this start created.
			update("DROP TABLE IF EXISTS bw_stats");
			update("DROP TABLE IF EXISTS bw_ach");
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	@Test
	void statisticsAndAchievementsAreKeptInTheDatabase() throws SQLException {
		assumeTrue(DB != null, "BEDWARS_MYSQL is not set");
		assertEquals(List.of("Player,Points,Beds,Kills,Games,Deaths,Wins"), query("SELECT GROUP_CONCAT(COLUMN_NAME ORDER BY ORDINAL_POSITION) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'bw_stats'"), "created on start");
		assertEquals(List.of("ID,Player_ID,ach"), query("SELECT GROUP_CONCAT(COLUMN_NAME ORDER BY ORDINAL_POSITION) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'bw_ach'"));

		CraftPlayer a = join("Alex", true), b = join("Bob", false);
		playRound(a, b);
		server.removePlayer(b);
		// Bob's row is written when he quits. Its columns follow
		// Player,Points,Beds,Kills,Games,Deaths,Wins, so it reads 1 game, 1 death and nothing
		// else.
		assertEquals(List.of(b.getUniqueId() + ",0,0,0,1,1,0"), query("SELECT * FROM bw_stats"), "saved on quit");
		assertEquals(List.of("1", "3", "8", "11"), query("SELECT ach FROM bw_ach WHERE Player_ID = '" + a.getUniqueId() + "' ORDER BY ach"));

		restart();
		// without a points plug-in the 4 achievements count 100 points each
		List<String> alex = List.of("Statistics", "Rank: 1", "points: 400", "K/D: 1.0", "Beds: 1", "Kills: 1", "Games: 1", "Deaths: 0", "Wins: 1");
		assertEquals(alex, run(a, "bw stats"), "saved on disable, read after the start");
		assertEquals(List.of("Statistics", "Rank: 2", "points: 0", "K/D: 0.0", "Beds: 0", "Kills: 0", "Games: 1", "Deaths: 1", "Wins: 0"), run(a, "bw stats Bob"));

		b = join("Bob", false);
		a.getMessages().clear();
		playRound(a, b);
		// The second round shows the achievements were read back from bw_ach: there is no
		// "unlocked" message, and the table still has 4 rows.
		assertEquals(List.of(), a.getMessages().stream().filter(l -> l.contains("unlocked")).toList(), "achievements read back, not granted again");
		assertEquals(List.of("4"), query("SELECT COUNT(*) FROM bw_ach"));
		restart();
		// After two won rounds Alex's row is updated in place, not added again: 400 points, 2
		// beds, 2 kills, 2 games, 0 deaths and 2 wins.
		assertEquals(List.of(a.getUniqueId() + ",400,2,2,2,0,2", b.getUniqueId() + ",0,0,0,2,2,0"), query("SELECT * FROM bw_stats ORDER BY Points DESC"), "rows updated by key");

		// a failed lookup is logged and not kept as 0: the stored values come back with the table
		assertEquals(List.of(), errors);
		// Renaming the table makes the next lookup fail. expectErrors stops stopHost from failing
		// the test on the logged error.
		expectErrors = true;
		update("RENAME TABLE bw_stats TO bw_stats_off");
		// Index 6 is the "Games: " line. The failed lookup shows 0, and once the table is renamed
		// back the stored 2 appears again, so the 0 was not kept.
		assertEquals("Games: 0", run(a, "bw stats").get(6));
		assertTrue(errors.stream().anyMatch(e -> e.contains("bw_stats")), errors.toString());
		update("RENAME TABLE bw_stats_off TO bw_stats");
		assertEquals("Games: 2", run(a, "bw stats").get(6));
	}

	private static void update(String sql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.executeUpdate(sql);
		}
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + DB, "bedwars", "bedwars");
	}

	/** Each row as its values joined by ",". */
	private static List<String> query(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				// JDBC counts columns from 1. Each value's string form is added, so a row becomes
				// its values joined by commas.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(String.join(",", row));
			}
		}
		return rows;
	}
}
