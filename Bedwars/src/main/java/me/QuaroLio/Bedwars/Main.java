/*
 * Bukkit plugin entry point that brings up the ObsaZo framework and then the Bedwars game in a
 * fixed order. onEnable registers the "data" and "shop" configs, and loadConfig fills in defaults
 * and moves old keys into the data config. After that come language, achievements, reset, the
 * /bedwars subcommands, the game system, statistics, top lists and the event listeners. Last of
 * all, loadGames builds one Game per entry under "games" in the data config. onDisable leaves all
 * shutdown to ObsaZo.disable.
 */
package me.QuaroLio.Bedwars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import me.QuaroLio.Bedwars.Commands.AddCMD;
import me.QuaroLio.Bedwars.Commands.Pos1CMD;
import me.QuaroLio.Bedwars.Commands.Pos2CMD;
import me.QuaroLio.Bedwars.Commands.ReloadCMD;
import me.QuaroLio.Bedwars.Commands.SetJoinCMD;
import me.QuaroLio.Bedwars.Commands.SetupCMD;
import me.QuaroLio.Bedwars.Listener.AchievementListener;
import me.QuaroLio.Bedwars.Listener.Bukkit_1_9;
import me.QuaroLio.Bedwars.Listener.GameListener;
import me.QuaroLio.Bedwars.Listener.LobbyListener;
import me.QuaroLio.Bedwars.Listener.TrapListener;
import me.QuaroLio.Bedwars.Shop.GravityGrenade;
import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Config.SimpleConfig;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Language.MessageStyle;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Logger.MessageLogger;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;

public class Main extends JavaPlugin {
    /**
     * Shared scoreboard manager, assigned near the end of onEnable after the listeners are
     * registered; it is null until that line runs.
     */
    public static ScoreboardManager scoreboardManager;

    public void onEnable() {
        // Enable ObsaZo
        ObsaZo.enable(this, "bw");

        // Initialize Config System
        ObsaZo.initializeConfig("data", "shop");
        // Must run before initializeLanguage below, which reads "prefix" from the main config;
        // loadConfig runs the check on that key first.
        this.loadConfig();

        // Initialize Update System
        ObsaZo.initializeUpdater(5);

        // Initialize MySQL
        ObsaZo.initializeMySQL();

        // Initialize Language System
        ObsaZo.initializeLanguage(Config.getConfig().getString("prefix"), MessageStyle.STANDARD);

        // Initialize Achievements
        ObsaZo.initializeAchievements(15);

        // Initialize Reset System
        ObsaZo.initializeReset();

        // Load Commands
        HashMap<String, SubCommand> commands = new HashMap<String, SubCommand>();
        // Keys are the subcommand names typed after /bedwars; registerCommand also receives "bw"
        // as an alias for the main command.
        commands.put("add", new AddCMD());
        commands.put("setup", new SetupCMD());
        commands.put("pos1", new Pos1CMD());
        commands.put("pos2", new Pos2CMD());
        commands.put("reload", new ReloadCMD());
        commands.put("setjoin", new SetJoinCMD());
        ObsaZo.setMainCommand(ObsaZo.registerCommand("bedwars", commands, "bw"));

        // Initialize Game System
        ObsaZo.initializeGameSystem();

        // Initialize Statistics
        ObsaZo.initializeStatistics("Beds", "Kills", "Games", "Deaths", "Wins");

        // Initialize Top10
        ObsaZo.initializeTop10();

        // Register Listener
        this.loadListeners();

        // Initialize Objects
        scoreboardManager = Bukkit.getScoreboardManager();

        // Load games
        this.loadGames();
    }

    public void onDisable() {
        ObsaZo.disable();
    }

    private void loadConfig() {
        SimpleConfig cfg = Config.getConfig();
        SimpleConfig data = Config.getConfig("data");
        SimpleConfig shop = Config.getConfig("shop");

        // The bundled shop.yml resource is copied to a temp file and saved only when the shop
        // config has no top-level "shop" key, so an existing shop setup is never overwritten.
        if (!Config.getConfig("shop").contains("shop")) {
            try {
                shop.save(streamToFile(getResource("shop.yml")));
            } catch (IOException | InvalidConfigurationException e) {
                ExceptionLogger.log(e);
            }
        }

        // Each check takes a key and a value, and some also take a description; nested keys such
        // as "reward.win" use YAML dot paths.
        cfg.check("prefix", "Bedwars", "Prefix for every chat message");
        cfg.check("game-length-minutes", 60, "The game length in minutes");
        cfg.check("villager-shop", true, "Enable the automatic villager shop");
        cfg.check("extra-death-stats", true, "Count deaths if bed exists");
        cfg.check("hearts", false, "Use hearts in the scoreboard instead of checks");
        cfg.check("reward.win", 200);
        cfg.check("reward.bedbreak", 50);
        cfg.check("reward.achievement", 100);
        cfg.check("spawner.bronze", 1);
        cfg.check("spawner.iron", 15);
        cfg.check("spawner.gold", 30);

        // Moves the "games", "stats" and "ach" sections out of the main config into the data
        // config, then removes them from the main config. A second start finds nothing left to
        // move.
        if (cfg.contains("games")) {
            data.set("games", cfg.getConfigurationSection("games"));
            cfg.set("games", null);
        }
        if (cfg.contains("stats")) {
            data.set("stats", cfg.getConfigurationSection("stats"));
            cfg.set("stats", null);
        }
        if (cfg.contains("ach")) {
            data.set("ach", cfg.getConfigurationSection("ach"));
            cfg.set("ach", null);
        }

        // Upgrades each stored game. A "region" with loc1/loc2 coordinates becomes Location values
        // under keys "1" and "2", and lobby, holo and region are dropped, so those must be set up
        // again. "start" is renamed to "startplayers" and "ppt" to "teamsize". For example,
        // games.arena.ppt = 2 becomes games.arena.teamsize = 2.
        if (data.contains("games")) {
            for (String game : data.getConfigurationSection("games").getKeys(false)) {
                // The try sits inside the loop, so a broken game entry is logged and the other
                // games still migrate.
                try {
                    if (data.contains("games." + game + ".region")) {
                        int x1 = data.getInt("games." + game + ".region.loc1.x");
                        int y1 = data.getInt("games." + game + ".region.loc1.y");
                        int z1 = data.getInt("games." + game + ".region.loc1.z");
                        World w1 = Bukkit.getWorld(data.getString("games." + game + ".region.loc1.w"));
                        int x2 = data.getInt("games." + game + ".region.loc2.x");
                        int y2 = data.getInt("games." + game + ".region.loc2.y");
                        int z2 = data.getInt("games." + game + ".region.loc2.z");
                        World w2 = Bukkit.getWorld(data.getString("games." + game + ".region.loc2.w"));
                        data.set("games." + game + ".1", new Location(w1, x1, y1, z1));
                        data.set("games." + game + ".2", new Location(w2, x2, y2, z2));

                        data.set("games." + game + ".lobby", null);
                        data.set("games." + game + ".holo", null);
                        data.set("games." + game + ".region", null);
                        MessageLogger.log("Found old game data for " + game + "! Please reconfigure teams, lobby and hologram location");
                    }
                    if (data.contains("games." + game + ".start")) {
                        data.set("games." + game + ".startplayers", data.getInt("games." + game + ".start"));
                        data.set("games." + game + ".start", null);
                    }
                    if (data.contains("games." + game + ".ppt")) {
                        data.set("games." + game + ".teamsize", data.getInt("games." + game + ".ppt"));
                        data.set("games." + game + ".ppt", null);
                    }
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }
        }

        // Writes all defaults and migrations to disk in one step.
        Config.saveConfigs();
    }

    private void loadGames() {
        GameManager.getGames();
        try {
            // If there is no "games" section, this returns early and the sign update loop below
            // never runs.
            SimpleConfig cfg = Config.registerConfig("data");
            if (!cfg.contains("games")) {
                return;
            }
            // Each key under "games" is a game name; constructing a Game is the only registration
            // step here. An exception aborts the remaining keys but still reaches the sign update.
            for (String key : cfg.getConfigurationSection("games").getKeys(false)) {
                new Game(key);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        for (GameAPI g : GameManager.getGames()) {
            g.updateSigns();
        }
    }

    private void loadListeners() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new GameListener(), this);
        pm.registerEvents(new LobbyListener(), this);
        pm.registerEvents(new AchievementListener(), this);
        pm.registerEvents(new GravityGrenade(), this);
        pm.registerEvents(new TrapListener(), this);
        // The version-specific listener is registered unless the package name of the server
        // implementation class contains "1_8".
        if (!Bukkit.getServer().getClass().getPackage().getName().contains("1_8")) {
            Bukkit.getPluginManager().registerEvents(new Bukkit_1_9(), this);
        }
    }

    /**
     * Copies the stream into a temp file in 1024-byte chunks, stopping when read returns -1. The
     * input and output are closed by try-with-resources and the file is deleted on JVM exit.
     */
    private File streamToFile(InputStream in) throws IOException {
        final File tempFile = File.createTempFile("stream2file", ".tmp");
        tempFile.deleteOnExit();
        try (in; FileOutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
        return tempFile;
    }
}
