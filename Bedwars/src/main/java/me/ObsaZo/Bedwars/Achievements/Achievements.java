/*
 * Tracks which numbered achievements each player holds, stored in a MySQL table or in the data
 * config, behind a Guava cache that expires hourly. load picks the storage and builds the cache.
 * hasAchievement reads through that cache. giveAchievement fires a cancellable event, persists the
 * id, rewards the player and extends the cached list. open shows every id in a menu. Until load
 * has run, isActive is false and every method returns early.
 */
package me.ObsaZo.Bedwars.Achievements;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Events.AchievementAchieveEvent;
import me.ObsaZo.Bedwars.Inventory.InventoryMenu;
import me.ObsaZo.Bedwars.Inventory.MenuItem;
import me.ObsaZo.Bedwars.Item.Item;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.ObsaZo;
import me.ObsaZo.Bedwars.MySQL.MySQL;
import me.ObsaZo.Bedwars.Points.PointsManager;
import me.ObsaZo.Bedwars.Sounds.Sounds;
import me.ObsaZo.Bedwars.Statistics.Statistics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Achievements {

    private static MySQL sql;
    private static SimpleConfig cfg;
    /**
     * Highest achievement id; ids run from 1 to this value inclusive.
     */
    private static int achievementCount;

    /**
     * Per-player list of held ids, loaded on first access and dropped an hour after the last
     * write.
     */
    private static LoadingCache<UUID, ArrayList<Integer>> cachedAchievements;

    public static void load(int achievementAmount) {
        achievementCount = achievementAmount;

        sql = ObsaZo.getMySQL();
        cfg = Config.registerConfig("data");

        // sql is taken from ObsaZo at load time, so initializeMySQL must run before this for
        // database mode.
        if (sql != null) {
            String statement = "ID MEDIUMINT NOT NULL AUTO_INCREMENT," +
                    "Player_ID varchar(50) NOT NULL," +
                    "ach int(4) NOT NULL," +
                    "PRIMARY KEY (ID)";
            sql.createTable(ObsaZo.getTablePrefix() + "_ach", statement);
        }

        cachedAchievements = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.HOURS).build(new CacheLoader<UUID, ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> load(UUID id) throws SQLException {
                ArrayList<Integer> list = new ArrayList<>();
                if (sql != null) {
                    String SQL = "SELECT ach FROM " + ObsaZo.getTablePrefix() + "_ach WHERE Player_ID ='" + id.toString() +"'";
                    if(sql.isClosed()) sql.openConnection();
                    Connection conn = sql.getConnection();
                    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(SQL)) {
                        while (rs.next()) {
                            list.add(rs.getInt(1));
                        }
                        rs.close();
                        conn.close();
                    }
                } else {
                    // Config mode checks ach.<uuid>.<i> for each id; with an amount of 3 and only
                    // id 2 set to true, the list is [2].
                    for (int i = 1; i <= achievementCount; i++) {
                        if (cfg.contains("ach." + id + "." + i) && cfg.getBoolean("ach." + id + "." + i)) {
                            list.add(i);
                        }
                    }
                }
                // If the query fails, nothing is cached: the caller logs the error and the next
                // lookup asks the database again.
                return list;
            }
        });
    }

    public static void open(Player p) {
        if (!isActive()) return;
        // The row count comes from the achievement count, so every id gets a slot; id i goes to
        // slot i - 1.
        InventoryMenu menu = new InventoryMenu(InventoryMenu.calculateRows(achievementCount), Messages.msg(p, "achievements.title"));
        for (int i = 1; i <= achievementCount; i++) {
            Item item = new Item(Material.INK_SACK);
            // Locked ids get dye data 8, a red name and hidden lore; held ones get data 10, a
            // green name and their description.
            if (!hasAchievement(p, i)) {
                item.setData(8);
                item.setName(ChatColor.RED + Messages.msg(p, "ach_" + i));
                item.setLore(ChatColor.DARK_GRAY + "???");
            } else {
                item.setData(10);
                item.setName(ChatColor.GREEN + Messages.msg(p, "ach_" + i));
                item.setLore(ChatColor.DARK_GRAY + Messages.msg(p, "achd_" + i), "", ChatColor.GREEN + "✓");
            }
            menu.addItem(i - 1, new MenuItem(item));
        }
        menu.open(p);
    }

    public static void giveAchievement(Player p, int id) {
        if (!isActive()) return;
        // Ids already held return before the event, so no duplicate row or reward is produced.
        if (hasAchievement(p, id)) return;

        AchievementAchieveEvent e = new AchievementAchieveEvent(p, id);
        Bukkit.getPluginManager().callEvent(e);
        // When a listener cancels, nothing is stored or rewarded.
        if (e.isCancelled()) return;

        if (sql != null) {
            String SQL = "INSERT INTO " + ObsaZo.getTablePrefix() + "_ach (Player_ID, ach) VALUES ('" + p.getUniqueId().toString() + "','" + id + "')";
            sql.updateSQL(SQL);
        } else {
            cfg.set("ach." + p.getUniqueId() + "." + id, true);
        }
        Sounds.sendSound(p, "BLOCK_ANVIL_USE");
        p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ObsaZoObsaZoObsaZoObsaZoObsaZo");
        Messages.success(p, "achievements.get", Messages.msg(p, "achd_" + id), Messages.msg(p, "ach_" + id));
        int reward = Config.getConfig().getInt("reward.achievement");
        // give already counts the points statistic; without a points plug-in it is counted here
        if (!PointsManager.give(p, reward, ObsaZo.getPlugin().getDescription().getName() + " Achievement #" + id))
            Statistics.addPoints(p, reward);
        p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ObsaZoObsaZoObsaZoObsaZoObsaZo");
        Config.saveConfigs();
        try {
            // The cached list is extended in place, so hasAchievement sees the new id without a
            // reload; put also restarts the hour.
            ArrayList<Integer> list = cachedAchievements.get(p.getUniqueId());
            list.add(id);
            cachedAchievements.put(p.getUniqueId(), list);
        } catch (ExecutionException ex) {
            ExceptionLogger.log(ex);
        }
        // Once id 26 is held and the amount is at least 26, id 27 is granted; in that nested call
        // 27 is already cached, so it stops.
        if (!hasAchievement(p, 27)) {
            for (int i = 1; i <= achievementCount; i++) {
                if (hasAchievement(p, i) && i == 26) {
                    giveAchievement(p, 27);
                    return;
                }
            }
        }
    }

    public static boolean isActive() {
        // cfg is set only by load.
        return cfg != null;
    }

    public static boolean hasAchievement(Player p, int id) {
        if (!isActive()) return false;
        try {
            // A cache miss runs the loader synchronously, which in database mode queries on the
            // calling thread.
            return cachedAchievements.get(p.getUniqueId()).contains(id);
        } catch (ExecutionException e) {
            ExceptionLogger.log(e);
            return false;
        }
    }

}
