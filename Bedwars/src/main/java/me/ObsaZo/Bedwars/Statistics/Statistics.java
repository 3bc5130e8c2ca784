/*
 * Static registry and facade over all Statistic instances; load must run before any other method.
 * load picks the storage mode, creates the Points statistic plus one statistic per given name,
 * builds the table with one column each, and registers the quit listener and the
 * "stats"/"statistics" subcommands. The other methods find statistics by case-insensitive name and
 * add to or read their values. They also rank players by points and build the text lines shown for
 * a player's stats.
 */
package me.ObsaZo.Bedwars.Statistics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.MySQL.MySQL;
import me.ObsaZo.Bedwars.Points.PointsManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Statistics {

    /**
     * Package-private so Statistic can read the shared storage settings directly.
     */
    static SimpleConfig cfg;
    static MySQL sql;
    static String table;
    private static List<Statistic> statistics;
    /**
     * Points is kept outside the list, so the per-statistic loops skip it, while getStatistic
     * still finds it by name.
     */
    private static Statistic points;

    public static void load(String... values) {
        cfg = Config.registerConfig("data");
        sql = ObsaZo.getMySQL();
        statistics = new ArrayList<>();
        table = ObsaZo.getTablePrefix() + "_stats";
        points = new Statistic("Points", 1, "holo.points");
        for (String s : values)
            statistics.add(new Statistic(s, 1, "holo." + s.toLowerCase()));
        if (sql != null) {
            // For example, load("Kills", "Deaths") gives the columns Player, Points, Kills and
            // Deaths, with Player as primary key.
            String columns = "Player varchar(50) NOT NULL DEFAULT ''," + "Points int(9) NOT NULL DEFAULT '0'";
            for (Statistic s : statistics)
                columns += "," + s.getName() + " int(9) NOT NULL DEFAULT '0'";
            columns += ", PRIMARY KEY (Player)";
            sql.createTable(table, columns);
        }
        Bukkit.getPluginManager().registerEvents(new StatisticsListener(), ObsaZo.getPlugin());
        ObsaZo.getMainCommand().registerSubCommand("stats", new StatsCommand());
        ObsaZo.getMainCommand().registerSubCommand("statistics", new StatsCommand());
    }

    /**
     * Saves every listed statistic and then Points; a null player is ignored.
     */
    public static void save(Player p) {
        if (p == null)
            return;
        for (Statistic s : statistics)
            s.save(p);
        points.save(p);
    }

    public static String[] getLines(Player p, Player t) {
        return getLines(p, t.getUniqueId());
    }

    public static String[] getLines(Player p, UUID id) {
        // The K/D line appears only when both Kills and Deaths are registered, and it adds one
        // line to the array.
        boolean kd = exists("Kills") && exists("Deaths");
        // Heading, rank and points are always present. With only Kills and Deaths registered, that
        // is 2 + 4 = 6 lines.
        String[] lines = new String[statistics.size() + (kd ? 4 : 3)];
        lines[0] = ChatColor.GOLD + Messages.msg(p, "statistics");
        lines[1] = Messages.msg(p, "holo.rank", getRank(id));
        lines[2] = Messages.msg(p, "holo.points", PointsManager.getCurrency(p, getPoints(id)), getPoints(id));
        if (kd) {
            int kills = getValue("Kills", id);
            int deaths = getValue("Deaths", id);
            // Zero deaths is treated as one, so the ratio then equals the kill count.
            if (deaths == 0)
                deaths = 1;
            // Rounds to two decimals: 7 kills and 3 deaths give 233.33…, which rounds to 233, then
            // divided by 100 gives 2.33.
            lines[3] = Messages.msg(p, "holo.kd", ((double) Math.round(((double) kills / deaths) * 100)) / 100);
        }
        int i = kd ? 4 : 3;
        for (Statistic statistic : statistics) {
            lines[i] = Messages.msg(p, statistic.getLanguageKey(), statistic.get(id));
            i++;
        }
        return lines;
    }

    public static String[] getLines(Player p) {
        return getLines(p, p);
    }

    private static void saveConfig() {
        cfg.saveConfig();
    }

    public static int getRank(Player p) {
        return getRank(p.getUniqueId());
    }

    /**
     * The SQL query already orders by Points, but the list is sorted again by cached points, so
     * values changed in the cache but not yet saved decide the order. Config mode ranks every UUID
     * stored under "stats".
     */
    public static ArrayList<UUID> getSorted() {
        ArrayList<UUID> list = new ArrayList<>();
        if (sql != null) {
            try {
                if (sql.isClosed())
                    sql.openConnection();
                try (Statement statement = sql.getConnection().createStatement(); ResultSet set = statement.executeQuery("SELECT Player FROM " + table + " ORDER BY " + points.getName() + " DESC")) {
                    while (set.next()) {
                        list.add(UUID.fromString(set.getString("Player")));
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        } else {
            if (cfg.contains("stats")) {
                // getKeys(false) returns only the direct children, one key per stored UUID.
                for (String s : cfg.getConfigurationSection("stats").getKeys(false)) {
                    list.add(UUID.fromString(s));
                }
            }
        }
        // Each comparison calls getPoints, which can load a player's value from storage on a cache
        // miss. Collections.sort is stable, so players with equal points keep their fetched order.
        Collections.sort(list, new Comparator<UUID>() {

            @Override
            public int compare(UUID first, UUID second) {
                int firstPoints = getPoints(first);
                int secondPoints = getPoints(second);
                return Integer.compare(secondPoints, firstPoints);
            }
        });
        return list;
    }

    /**
     * Ranks start at 1. A player not in the list gets one past the end, e.g. 6 when five players
     * are ranked.
     */
    public static int getRank(UUID id) {
        ArrayList<UUID> list = getSorted();
        if (list.contains(id)) {
            return list.indexOf(id) + 1;
        }
        return list.size() + 1;
    }

    public static void addPoints(Player p, int points) {
        addPoints(p.getUniqueId(), points);
    }

    public static void addPoints(UUID id, int amount) {
        // points stays null only until load has run.
        if (points != null) {
            points.set(id, getPoints(id) + amount);
        }
    }

    public static boolean exists(String key) {
        return getStatistic(key) != null;
    }

    /**
     * Points is checked first, so a listed statistic also named "points" could never be returned.
     */
    public static Statistic getStatistic(String key) {
        if (key.equalsIgnoreCase(points.getName()))
            return points;
        for (Statistic s : statistics) {
            if (s.getName().equalsIgnoreCase(key))
                return s;
        }
        return null;
    }

    public static int getPoints(Player p) {
        return getPoints(p.getUniqueId());
    }

    public static int getPoints(UUID id) {
        return points.get(id);
    }

    public static void addValue(String key, Player p) {
        addValue(key, p.getUniqueId(), 1);
    }

    public static void addValue(String key, UUID id) {
        addValue(key, id, 1);
    }

    /**
     * An unknown key is ignored. The change goes through set, so listeners can cancel it.
     */
    public static void addValue(String key, UUID id, int amount) {
        Statistic s = getStatistic(key);
        if (s != null)
            s.set(id, s.get(id) + amount);
    }

    public static int getValue(String key, Player p) {
        return getValue(key, p.getUniqueId());
    }

    /**
     * An unknown key reads as 0.
     */
    public static int getValue(String key, UUID id) {
        Statistic s = getStatistic(key);
        if (s != null)
            return s.get(id);
        return 0;
    }

    /**
     * Rejects a negative number of places, then rounds the exact binary value of the double
     * half-up to that many decimals.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

}
