/*
 * Holds the static state shared by the rest of the plugin: the JavaPlugin, the optional MySQL
 * connection, the prefixes and the registered command handlers. enable must be called first,
 * because it stores the plugin and creates the command map. After that, the initialize methods
 * start each subsystem, and some order matters: initializeMySQL must run before modules that read
 * getMySQL at load time. disable marks shutdown, saves statistics for online players and stops all
 * games.
 */
package me.ObsaZo.Bedwars;

import java.util.Collection;
import java.util.HashMap;

import me.ObsaZo.Bedwars.Achievements.Achievements;
import me.ObsaZo.Bedwars.Commands.CommandHandler;
import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Game.BungeeCordListener;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.MessageStyle;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Mapreset.ResetManager;
import me.ObsaZo.Bedwars.Mapreset.ResetType;
import me.ObsaZo.Bedwars.MySQL.MySQL;
import me.ObsaZo.Bedwars.Statistics.Statistics;
import me.ObsaZo.Bedwars.Top10.Top10;
import me.ObsaZo.Bedwars.Updater.Updater;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ObsaZo {

    /**
     * Set only by enable, and read by most other methods.
     */
    private static JavaPlugin plugin;
    /**
     * Stays null until initializeMySQL opens a connection; modules such as Achievements treat null
     * as config-file storage.
     */
    private static MySQL sql;
    /**
     * A null prefix makes the getter fall back through the plugin description, the Messages prefix
     * and the plugin name.
     */
    private static String tablePrefix;
    private static String permissionPrefix;
    private static CommandHandler maincommand;
    /**
     * Set by disable and never cleared, so isPluginRunning stays false afterwards.
     */
    private static boolean disabling = false;
    /**
     * Created in enable; registerCommand, getCommand and getCommands throw NullPointerException
     * before that.
     */
    private static HashMap<String, CommandHandler> commands;

    /******************************
     *            Public          *
     ******************************/

    public static void enable(JavaPlugin p)
    {
        // Nulls send both prefixes through the getters' fallback chain.
        enable(p, null ,null);
    }

    public static void enable(JavaPlugin p, String prefix)
    {
        // One prefix serves both permissions and table names.
        enable(p, prefix, prefix);
    }

    /**
     * Calling this again replaces the command map and drops earlier registrations.
     */
    public static void enable(JavaPlugin p, String permPrefix, String tblePrefix) {
        plugin = p;
        commands = new HashMap<>();
        permissionPrefix = permPrefix;
        tablePrefix = tblePrefix;
    }

    public static void disable() {
        // The flag is set first, so isPluginRunning reports false while statistics are saved and
        // games are stopped.
        disabling = true;

        for(Player p : Bukkit.getOnlinePlayers())
        {
            Statistics.save(p);
        }
        for(GameAPI g : GameManager.getGames())
        {
            g.stop();
        }
    }

    /***********************************************
     *                                             *
     * Laden verschiedener Plugin Vorgänge         *
     *                                             *
     ***********************************************/

    public static void initializeLanguage() {
        // The plugin name from its description becomes the message prefix.
        initializeLanguage(plugin.getDescription().getName(), MessageStyle.STANDARD);
    }

    public static void initializeLanguage(String prefix, MessageStyle style) {
        Messages.init(plugin, prefix, style, false);
        // This runs after Messages.init, because APIMessages only fills languages that Messages
        // already knows.
        APIMessages.load();
    }

    public static void initializeGameSystem() {
        Bukkit.getPluginManager().registerEvents(new BungeeCordListener(), getPlugin());
        // The returned collection is discarded; the call is made for its effect on GameManager.
        GameManager.getGames();
    }

    public static void initializeUpdater(String version, String pluginname, int minehomeid) {
        // The Updater is not kept; only its construction matters.
        new Updater(version, pluginname, plugin, minehomeid);
    }

    public static void initializeUpdater(int minehomeid) {
        new Updater(plugin, minehomeid);
    }

    public static void initializeMySQL() {
        final SimpleConfig cfg = getConfig();
        // Every sql key is checked with its default before any is read; with sql.enable false no
        // connection is made and getMySQL stays null.
        cfg.check("sql.enable", false, "MySQL-Database for multiple servers");
        cfg.check("sql.host", "localhost");
        cfg.check("sql.port", 3306);
        cfg.check("sql.database", "database");
        cfg.check("sql.user", "username");
        cfg.check("sql.pass", "password");
        if (cfg.getBoolean("sql.enable")) {
            String host = cfg.getString("sql.host");
            String user = cfg.getString("sql.user");
            String password = cfg.getString("sql.pass");
            String database = cfg.getString("sql.database");
            int port = cfg.getInt("sql.port");
            initializeMySQL(host, port, database, user, password);
        }
    }

    public static void initializeMySQL(String host, int port, String database, String username, String password) {
        // An earlier connection is closed, so repeated calls do not leave it open.
        if (sql != null) {
            sql.closeConnection();
        }
        sql = new MySQL(plugin, host, port, database, username, password);
        sql.openConnection();
    }

    public static void initializeConfig(String... customConfigs) {
        Config.load(customConfigs);
    }

    public static void initializeStatistics(String... values) {
        Statistics.load(values);
    }


    public static void initializeAchievements(int amount) {
        Achievements.load(amount);
    }

    public static void initializeTop10()
    {
        Top10.load();
    }

    public static void initializeReset() {
        // Without arguments every ResetType is allowed.
        initializeReset(ResetType.values());
    }

    public static void initializeReset(ResetType... allowed) {
        ResetManager.load(allowed);
    }

    public static CommandHandler registerCommand(String command, HashMap<String, SubCommand> subcommands, String... alias) {
        CommandHandler ch = new CommandHandler(ObsaZo.getPlugin(), command, subcommands, alias);
        // Registering the same name again replaces the earlier handler.
        commands.put(command, ch);
        return ch;
    }

    /*******************************
     *            Getter           *
     *******************************/

    public static JavaPlugin getPlugin() {
        return plugin;
    }

    public static MySQL getMySQL() {
        return sql;
    }

    public static SimpleConfig getConfiguration(String name) {
        return Config.getConfig(name);
    }

    public static CommandHandler getCommand(String command) {
        return commands.get(command);
    }

    public static CommandHandler getMainCommand() {
        if (maincommand != null) {
            return maincommand;
        } else if (commands.size() > 0) {
            // Without an explicit main command, some registered handler is returned; HashMap order
            // is unspecified, so with several commands it need not be the first one registered.
            return commands.values().iterator().next();
        }
        return null;
    }

    public static void setMainCommand(CommandHandler c) {
        maincommand = c;
    }

    public static Collection<CommandHandler> getCommands() {
        return commands.values();
    }

    public static String getTablePrefix() {
        // The value is resolved in this order: the explicit value, the description prefix, the
        // Messages prefix, then the plugin name. It is null only while no plugin is set.
        if (tablePrefix != null) {
            return tablePrefix;
        } else {
            if (plugin != null) {
                if (plugin.getDescription().getPrefix() != null) {
                    return plugin.getDescription().getPrefix();
                } else if (Messages.getPrefix() != null) {
                    return Messages.getPrefix();
                } else {
                    return plugin.getDescription().getName();
                }
            }
        }
        return null;
    }

    public static void setTablePrefix(String prefix) {
        tablePrefix = prefix;
    }

    public static String getPermissionPrefix() {
        // Uses the same fallback chain as getTablePrefix.
        if (permissionPrefix != null) {
            return permissionPrefix;
        } else {
            if (plugin != null) {
                if (plugin.getDescription().getPrefix() != null) {
                    return plugin.getDescription().getPrefix();
                } else if (Messages.getPrefix() != null) {
                    return Messages.getPrefix();
                } else {
                    return plugin.getDescription().getName();
                }
            }
        }
        return null;
    }

    public static void setPermissionPrefix(String prefix) {
        permissionPrefix = prefix;
    }

    public static SimpleConfig getConfig() {
        return Config.getConfig();
    }

    /*******************************
     *           Boolean           *
     *******************************/

    public static boolean isPluginRunning() {
        // Throws NullPointerException before enable has stored a plugin.
        return plugin.isEnabled() && !disabling;
    }

}
