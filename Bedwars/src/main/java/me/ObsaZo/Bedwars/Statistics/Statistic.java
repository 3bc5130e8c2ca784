/*
 * Keeps one integer player statistic per UUID in a Guava loading cache. On a cache miss it reads
 * the value from the MySQL stats table when a connection is configured, and otherwise from the
 * data config under "stats.<uuid>.<lowercased name>". Reads go through get, which logs any loading
 * failure and returns 0. set fires a cancellable StatisticChangeEvent and, if the event is not
 * cancelled, changes only the cache. save writes the current cached value back to the active
 * store. The static cfg, sql and table fields of Statistics must be set before any load or save,
 * because both branches read them.
 */
package me.ObsaZo.Bedwars.Statistics;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.ObsaZo.Bedwars.Events.StatisticChangeEvent;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Statistic {

    /**
     * Entries expire a fixed number of hours after their last write, and the next get reloads them
     * from storage. A value that was set but never saved before it expires is therefore replaced
     * by the stored value.
     */
    private LoadingCache<UUID, Integer> cache;
    /**
     * Serves both as the SQL column name and, lowercased, as the last segment of the config key.
     */
    private String name;
    private String languagekey;

    public Statistic(String name, int cacheexpiration, String languagekey) {
        this.name = name;
        this.languagekey = languagekey;
        // cacheexpiration is counted in hours.
        cache = CacheBuilder.newBuilder().expireAfterWrite(cacheexpiration, TimeUnit.HOURS).build(new CacheLoader<UUID, Integer>() {
            @Override
            public Integer load(UUID uuid) throws SQLException {
                String id = uuid.toString();
                // Storage mode is decided by whether Statistics.load found a MySQL connection.
                if (Statistics.sql != null) {
                    if (Statistics.sql.isClosed())
                        Statistics.sql.openConnection();
                    Connection conn = Statistics.sql.getConnection();
                    // A failed query is thrown, not cached as 0: get logs it and the next lookup asks the database again
                    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + Statistics.table + " WHERE Player = '" + id + "'")) {
                        // Only the first row is read; Player is the table's primary key, so at
                        // most one row can match.
                        if (rs.next())
                            return rs.getInt(name);
                        rs.close();
                        conn.close();
                    }
                } else {
                    if (Statistics.cfg.contains("stats." + id + "." + name.toLowerCase()))
                        return Statistics.cfg.getInt("stats." + id + "." + name.toLowerCase());
                }
                // A player with no row or no config entry loads as 0, and that 0 is cached like
                // any other loaded value.
                return 0;
            }
        });
    }

    public String getName() {
        return name;
    }

    public String getLanguageKey() {
        return languagekey;
    }

    public int get(Player p) {
        return get(p.getUniqueId());
    }

    /**
     * A miss triggers the loader. Any exception it throws reaches this catch wrapped by the cache,
     * gets logged, and yields 0, which is not cached.
     */
    public int get(UUID id) {
        try {
            return cache.get(id);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return 0;
    }

    public void set(Player p, int amount) {
        set(p.getUniqueId(), amount);
    }

    public void set(UUID id, int amount) {
        // Bukkit.getPlayer returns null for a UUID that is not online, so listeners can receive a
        // null player.
        StatisticChangeEvent e = new StatisticChangeEvent(Bukkit.getPlayer(id), this, amount);
        Bukkit.getPluginManager().callEvent(e);
        // A cancelled event leaves the cached value as it was.
        if (!e.isCancelled())
            cache.put(id, amount);
    }

    public void save(Player p) {
        if (Statistics.sql != null) {
            // ON DUPLICATE KEY UPDATE relies on Player being the primary key, so an existing
            // player's row is updated instead of duplicated.
            Statistics.sql.updateSQL(
                    "INSERT INTO " + Statistics.table + " (Player," + name + ") VALUES ('" + p.getUniqueId().toString() + "','" + get(p) + "') ON DUPLICATE KEY UPDATE `" +
                            name + "` = '" + get(p) + "'");
        } else {
            Statistics.cfg.set("stats." + p.getUniqueId().toString() + "." + name.toLowerCase(), get(p));
            // The config file is written again for every statistic saved this way.
            Statistics.cfg.saveConfig();
        }
    }
}
