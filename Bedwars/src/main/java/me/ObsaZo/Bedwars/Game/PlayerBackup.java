/*
 * Saves a player's inventory, armor, location, game mode, potion effects, experience, level,
 * display and tab list names and scoreboard into static maps keyed by Player, and later puts them
 * back. restore teleports the player to the saved location, wipes the player with clear, reapplies
 * each saved value that exists and then removes all of that player's entries. clear resets the
 * player to an empty adventure-mode state and can also be called on its own.
 */
package me.ObsaZo.Bedwars.Game;

import java.util.Collection;
import java.util.HashMap;

import me.ObsaZo.Bedwars.MusicParty.MusicParty;
import me.ObsaZo.Bedwars.VIPHide.Hide;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerBackup {
    /**
     * One map per saved value, all keyed by the Player object; save fills all ten and restore
     * empties all ten, so a second save before restore overwrites the first.
     */
    private static HashMap<Player, ItemStack[]> inv = new HashMap<>();
    private static HashMap<Player, ItemStack[]> armor = new HashMap<>();
    private static HashMap<Player, Location> loc = new HashMap<>();
    private static HashMap<Player, GameMode> mode = new HashMap<>();
    private static HashMap<Player, Collection<PotionEffect>> effects = new HashMap<>();
    private static HashMap<Player, Integer> level = new HashMap<>();
    private static HashMap<Player, Float> exp = new HashMap<>();
    private static HashMap<Player, String> displayName = new HashMap<>();
    private static HashMap<Player, String> tablistName = new HashMap<>();
    private static HashMap<Player, Scoreboard> scoreboard = new HashMap<>();

    public static void save(Player p) {
        inv.put(p, p.getInventory().getContents());
        armor.put(p, p.getInventory().getArmorContents());
        mode.put(p, p.getGameMode());
        effects.put(p, p.getActivePotionEffects());
        exp.put(p, p.getExp());
        level.put(p, p.getLevel());
        loc.put(p, p.getLocation());
        displayName.put(p, p.getDisplayName());
        tablistName.put(p, p.getPlayerListName());
        scoreboard.put(p, p.getScoreboard());
    }

    public static void restore(Player p) {
        // Each value is applied only if present, so restore without an earlier save still clears
        // the player but puts nothing back.
        if (loc.containsKey(p))
            p.teleport(loc.get(p));

        // clear removes potion effects, turns off flight and sets adventure mode, so the saved
        // effects and mode applied below replace the in-game ones instead of adding to them.
        clear(p);

        if (inv.containsKey(p))
            p.getInventory().setContents(inv.get(p));

        if (armor.containsKey(p))
            p.getInventory().setArmorContents(armor.get(p));

        if (mode.containsKey(p)) {
            p.setGameMode(mode.get(p));
            // A saved creative mode gets flight allowed again, because clear turned it off.
            if (mode.get(p) == GameMode.CREATIVE)
                p.setAllowFlight(true);
        }

        if (effects.containsKey(p))
            p.addPotionEffects(effects.get(p));

        if (exp.containsKey(p))
            p.setExp(exp.get(p));

        if (level.containsKey(p))
            p.setLevel(level.get(p));

        // While the player is nicked, the saved display and tab list names are skipped, so the
        // nick stays visible; clear has already set the tab list name to the nick.
        if (!Hide.isNicked(p) && displayName.containsKey(p))
            p.setDisplayName(displayName.get(p));

        if (!Hide.isNicked(p) && tablistName.containsKey(p))
            p.setPlayerListName(tablistName.get(p));

        if (scoreboard.containsKey(p))
            p.setScoreboard(scoreboard.get(p));

        p.updateInventory();

        // Dropping every entry means a later restore without a new save only clears the player.
        inv.remove(p);
        armor.remove(p);
        mode.remove(p);
        effects.remove(p);
        exp.remove(p);
        level.remove(p);
        loc.remove(p);
        displayName.remove(p);
        tablistName.remove(p);
        scoreboard.remove(p);
    }

    public static void clear(Player p) {
        PlayerInventory inv = p.getInventory();
        // Armor is replaced by an empty four-slot array and the main inventory is cleared before
        // updateInventory pushes the change to the client.
        inv.setArmorContents(new ItemStack[4]);
        inv.clear();
        p.updateInventory();
        p.setAllowFlight(false);
        p.setFlying(false);
        p.setExp(0);
        p.setLevel(0);
        p.setSneaking(false);
        p.setSprinting(false);
        p.setPlayerListName(Hide.isNicked(p) ? Hide.getNick(p) : p.getName());
        p.setFoodLevel(20);
        // Max health is set to 20 before health, because Bukkit rejects a health value above the
        // current maximum.
        p.setMaxHealth(20);
        p.setHealth(20);
        p.setFireTicks(0);
        MusicParty.leave(p);
        p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());

        if (p.isInsideVehicle())
            p.leaveVehicle();

        // Effects are removed one by one by type from the player's active list.
        for (PotionEffect e : p.getActivePotionEffects())
            p.removePotionEffect(e.getType());

        p.setGameMode(GameMode.ADVENTURE);
    }
}
