/*
 * Handles one game's player events. The constructor registers it at once and sets config defaults
 * for allowed-commands and team-chat. Every handler acts only when the game has API events enabled
 * and the player belongs to it. Quitting leaves the game. Chat becomes team or all-player
 * messages, and its recipients are narrowed to the game's message players. Commands are checked
 * against an allow list, and some shortcuts are replayed as subcommands of the main command.
 */
package me.ObsaZo.Bedwars.Game;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import me.ObsaZo.Bedwars.BungeeCord.BungeeCord;
import me.ObsaZo.Bedwars.Commands.CommandHandler;
import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

class GameListener implements Listener {

    /**
     * The one game whose players this listener serves.
     */
    private GameAPI g;
    /**
     * Versioned package segment used to build class names for the /ping reflection; may be empty.
     */
    private String serverVersion;

    /**
     * Registering inside the constructor means each new GameListener starts receiving events as
     * soon as it is built. check only adds a key that is missing, so a server's own settings
     * survive.
     */
    public GameListener(GameAPI g) {
        this.g = g;
        Bukkit.getPluginManager().registerEvents(this, ObsaZo.getPlugin());
        Config.getConfig().check("allowed-commands", Arrays.asList("msg", "reply", "r", "report"), "Define a list of allowed commands in the game");
        Config.getConfig().check("team-chat", true, "Enable a team chat");

        // Derive the versioned CraftBukkit package suffix (e.g. v1_8_R3) for reflection
        Pattern versionPattern = Pattern.compile("(v|)[0-9][_.][0-9]+[_.][R0-9]*");
        String pkg = Bukkit.getServer().getClass().getPackage().getName();
        String version = pkg.substring(pkg.lastIndexOf('.') + 1);
        // A package without a version segment, such as one ending in "craftbukkit", gives an empty
        // suffix. The /ping class names then contain a double dot, fail to load, and the player
        // gets "game.noping".
        if (!versionPattern.matcher(version).matches()) {
            version = "";
        }
        serverVersion = version;
    }

    private boolean enabled() {
        return g.hasAPIEventsEnabled();
    }

    /**
     * True only when the game has API events on and this player is one of its players.
     */
    private boolean enabled(Player p) {
        return enabled() && g.containsPlayer(p);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (enabled(e.getPlayer())) {
            // With BungeeCord enabled in the config, the server's quit broadcast is replaced with
            // an empty message.
            if (BungeeCord.isConfigEnabled()) {
                e.setQuitMessage("");
            }
            g.leave(e.getPlayer());
        }
    }

    /**
     * HIGH priority with ignoreCancelled, so chat that another plugin already cancelled is never
     * rerouted.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent e) {
        if (enabled(e.getPlayer())) {
            // Messages starting with "." skip all handling here, so their recipients stay
            // unchanged.
            if (!e.getMessage().startsWith(".")) {
                Team t = g.getTeam(e.getPlayer());
                // Team routing needs at least one team, a running game, a team for the sender and
                // team-chat switched on. Otherwise only the recipient narrowing below applies.
                if (g.getTeams().size() > 0 && g.isRunning() && t != null && Config.getConfig().getBoolean("team-chat")) {
                    // An "@" prefix, or a team of one where team chat would reach nobody else,
                    // sends the message to all players in the game. Otherwise it goes only to the
                    // team.
                    if (e.getMessage().startsWith("@") || t.getSize() <= 1) {
                        // Prefix length to cut: "@a hi" gives 2 and leaves " hi", and "@hi" gives
                        // 1 and leaves "hi". The loop below then strips leading spaces, so both
                        // become "hi".
                        int start = 0;
                        if (e.getMessage().startsWith("@")) {
                            start = 1;
                            if (e.getMessage().startsWith("@a ")) {
                                start = 2;
                            }
                        }

                        String msg = e.getMessage().substring(start);
                        while (msg.startsWith(" ")) {
                            msg = msg.substring(1);
                        }
                        for (Player u : g.getMessagePlayers()) {
                            u.sendMessage(ChatColor.GRAY + "[" + ChatColor.YELLOW + "@" + Messages.msg(u, "all") + ChatColor.GRAY + "] [" + t.getColor() + Messages.msg(u, "t_" + t.getName()) + ChatColor.GRAY + "] " + g.getName(e.getPlayer()) + ChatColor.GRAY + ": " + ChatColor.RESET + msg);
                        }
                    } else {
                        // Team-only format: team tag, sender name, then the raw message with
                        // nothing cut off.
                        for (Player u : t.getPlayers()) {
                            u.sendMessage(ChatColor.GRAY + "[" + t.getColor() + Messages.msg(u, "t_" + t.getName()) + ChatColor.GRAY + "] " + g.getName(e.getPlayer()) + ChatColor.GRAY + ": " + ChatColor.RESET + e.getMessage());
                        }
                    }
                    // The plugin has already sent its own formatted lines, so the normal broadcast
                    // is cancelled to avoid showing the message twice.
                    e.setCancelled(true);
                }
                // Narrowing runs even after cancelling. When team chat does not apply, it limits
                // ordinary chat to this game's message players.
                e.getRecipients().clear();
                for (Player p : g.getMessagePlayers()) {
                    e.getRecipients().add(p);
                }
            }
        }
    }

    /**
     * HIGHEST priority without ignoreCancelled, so it runs after other handlers and can undo their
     * cancelling: allowed commands are set uncancelled again below.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if (enabled(e.getPlayer())) {
            Player p = e.getPlayer();
            String cmd = e.getMessage();
            // Holding the ".cmd" permission lets a player run any command.
            if (!isAllowed(cmd) && !p.hasPermission(ObsaZo.getPermissionPrefix() + ".cmd")) {
                Messages.error(p, "commandnotallowed", cmd);
                e.setCancelled(true);
            } else {
                e.setCancelled(false);
                cmd = cmd.toLowerCase();
                // Only the first word selects a case. "/Stats Steve" is lowercased to "/stats
                // steve", so the stats lookup receives "steve". Commands not listed here run
                // unchanged.
                switch (cmd.contains(" ") ? cmd.split(" ")[0] : cmd) {
                    // Player.chat with a leading slash runs the text as a command, which fires
                    // this handler again for the main command. The original command is then
                    // cancelled.
                    case "/start":
                        p.chat("/" + ObsaZo.getMainCommand().getMaincommand() + " start");
                        e.setCancelled(true);
                        break;
                    case "/stop":
                        p.chat("/" + ObsaZo.getMainCommand().getMaincommand() + " stop");
                        e.setCancelled(true);
                        break;
                    case "/l":
                    case "/leave":
                    case "/hub":
                    case "/lobby":
                    case "/lb":
                        p.chat("/" + ObsaZo.getMainCommand().getMaincommand() + " leave");
                        e.setCancelled(true);
                        break;
                    case "/stats":
                        String[] args = cmd.split(" ");
                        if (args.length == 2) {
                            p.chat("/" + ObsaZo.getMainCommand().getMaincommand() + " stats " + args[1]);
                        } else {
                            p.chat("/" + ObsaZo.getMainCommand().getMaincommand() + " stats");
                        }
                        e.setCancelled(true);
                        break;
                    case "/fix":
                        // Hides and re-shows each online player (or shows and re-hides one already
                        // hidden), so each ends as visible as before. This makes the server send
                        // that player to this client again.
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            if (p.canSee(player)) {
                                p.hidePlayer(player);
                                p.showPlayer(player);
                            } else {
                                p.showPlayer(player);
                                p.hidePlayer(player);
                            }
                        }
                        Messages.success(p, "game.fixed");
                        e.setCancelled(true);
                        break;
                    case "/ping":
                        try {
                            // Reaches the internal player handle through the versioned class names
                            // to read its "ping" field. Any reflection failure reports
                            // "game.noping".
                            Class<?> craftPlayer = Class.forName("org.bukkit.craftbukkit." + serverVersion + ".entity.CraftPlayer");
                            Class<?> entityPlayer = Class.forName("net.minecraft.server." + serverVersion + ".EntityPlayer");
                            Object converted = craftPlayer.cast(p);
                            Object handle = craftPlayer.getMethod("getHandle").invoke(converted);
                            int ping = entityPlayer.getField("ping").getInt(handle);
                            Messages.info(p, "game.ping", ping);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NoSuchFieldException | ClassNotFoundException e1) {
                            Messages.error(p, "game.noping");
                        }
                        e.setCancelled(true);
                        break;
                }
            }
        }

    }

    /**
     * Reduces a command line to its bare lowercase name: "/MSG Bob hi" becomes "msg".
     */
    private boolean isAllowed(String s) {
        s = s.toLowerCase();
        if (s.startsWith("/")) {
            s = s.substring(1);
        }
        if (s.contains(" ")) {
            String args[] = s.split(" ");
            s = args[0];
        }
        s = s.trim();
        return getAllowedCommands().contains(s);
    }

    /**
     * Rebuilt on every check, so config edits apply without a restart. It holds each command
     * handler's name and aliases, the built-in shortcuts, and the configured list.
     */
    private List<String> getAllowedCommands() {
        List<String> allowed = new ArrayList<String>();
        for (CommandHandler ch : ObsaZo.getCommands()) {
            allowed.add(ch.getMaincommand());
            allowed.addAll(Arrays.asList(ch.getAlias()));
        }
        allowed.addAll(Arrays.asList("vh", "nick", "nick", "mp", "stop", "start", "ping", "fix", "leave", "l", "hub", "lb", "lobby", "stats"));
        // Configured entries are cut down the same way as isAllowed, so "/Report <player>" matches
        // as "report".
        for (String s : Config.getConfig().getStringList("allowed-commands")) {
            s = s.toLowerCase();
            if (s.startsWith("/")) {
                s = s.substring(1);
            }
            if (s.contains(" ")) {
                String args[] = s.split(" ");
                s = args[0];
            }
            s = s.trim();
            allowed.add(s);
        }
        return allowed;
    }
}
