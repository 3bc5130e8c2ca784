/*
 * Marks the entity a player is looking at as the visible join point for one team of a game. It
 * checks that the game and the team exist, finds the targeted living entity, then names it with
 * the team's colour and capitalised name and keeps it from despawning. Tab completion offers game
 * names for the first argument and that game's team names for the second.
 */
package me.QuaroLio.Bedwars.Commands;

import java.util.ArrayList;
import java.util.List;

import me.QuaroLio.Bedwars.Game;
import me.ObsaZo.Bedwars.Commands.SubCommand;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Game.GameManager;
import me.ObsaZo.Bedwars.Game.Team;
import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;

public class SetJoinCMD implements SubCommand {
    @Override
    public boolean onCommand(CommandSender sender, String[] args) {
        if (args.length != 2) return false;

        Player p = (Player) sender;

        String name = args[0];
        String team = args[1];

        if (GameManager.existGame(name)) {
            GameAPI g = GameManager.getGame(name);

            // The cast assumes that games registered with GameManager are this plugin's Game;
            // getAllTeam returns null for an unknown team name, which is handled below.
            Team t = ((Game) g).getAllTeam(team);
            if (t != null) {
                LivingEntity e = getTarget(p);

                // Players are never labelled. The entity is set not to pick up items and not to be
                // removed when far away, so the label stays in the world.
                if (e != null && e.getType() != EntityType.PLAYER) {
                    e.setCanPickupItems(false);
                    e.setRemoveWhenFarAway(false);
                    e.setCustomNameVisible(true);
                    // For a team named "red", the name becomes the team colour followed by "Red".
                    e.setCustomName(t.getColor() + firstToUpper(t.getName()));
                    Messages.success(p, "teamjoincreated", t.getColor() + Messages.msg(p, "t_" + t.getName()));
                } else {
                    Messages.error(p, "noentity");
                }
            } else {
                Messages.error(p, "teamnotfound", team);
            }
        } else {
            Messages.error(p, "game.notexist", name);
        }
        return true;
    }

    /**
     * Needs a non-empty string, because charAt(0) throws on an empty one.
     */
    private String firstToUpper(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    public String permission() {
        return ObsaZo.getPermissionPrefix() + ".setup";
    }

    @Override
    public boolean console() {
        return false;
    }

    @Override
    public List<String> getTabCompletions(CommandSender sender, String[] args, int argument) {
        // Argument positions count from 1. For position 2, args[0] is treated as the game name,
        // and an unknown game yields an empty list.
        if (argument == 1) {
            List<String> list = new ArrayList<>();
            for (GameAPI g : GameManager.getGames())
                list.add(g.getName());
            return list;
        } else if (argument == 2) {
            GameAPI g = GameManager.getGame(args[0]);
            if (g == null) return new ArrayList<>();
            List<String> list = new ArrayList<>();
            for (Team t : ((Game) g).getAllTeams())
                list.add(t.getName());
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Collects living entities within 4 blocks on each axis, then walks up to 7 blocks along the
     * player's line of sight. It returns the first entity whose position lies in a box around the
     * current block.
     */
    private LivingEntity getTarget(Player p) {
        List<Entity> nearbyE = p.getNearbyEntities(4, 4, 4);
        ArrayList<LivingEntity> livingE = new ArrayList<>();

        for (Entity e : nearbyE) {
            if (e instanceof LivingEntity) livingE.add((LivingEntity) e);
        }

        // Blocks are visited from the eye outward, so the nearest matching block wins; within one
        // block, the order of the nearby-entity list decides.
        BlockIterator bItr = new BlockIterator(p, 7);
        while (bItr.hasNext()) {
            Block block = bItr.next();
            int bx = block.getX();
            int by = block.getY();
            int bz = block.getZ();

            for (LivingEntity e : livingE) {
                Location loc = e.getLocation();
                double ex = loc.getX();
                double ey = loc.getY();
                double ez = loc.getZ();
                // The box spans x and z from 0.75 below the block corner to 1.75 above it, and y
                // from 1 below to 2.5 above. For example, a block at (10,64,5) matches an entity
                // standing at (10.5,64.0,5.5).
                if ((bx - 0.75 <= ex && ex <= bx + 1.75) && (bz - 0.75 <= ez && ez <= bz + 1.75) && (by - 1 <= ey && ey <= by + 2.5)) {
                    return e;
                }
            }
        }
        return null;
    }
}
