/*
 * Picks one of three ways to restore a game's map (AREA, WORLD, BLOCKLOGGER) from the config's
 * "reset" value, which counts only if it was passed to load. Until load gets at least one type,
 * getResetType is null: reset finishes at once with 0, isSaved reports true, save fails and the
 * logging calls do nothing. Per-game ArenaVolume and BlockLogger objects are cached in maps keyed
 * by GameAPI. In block-logger mode a game goes through startLogging, optional customBlockLog
 * calls, stopLogging and then reset, which restores what was logged.
 */
package me.ObsaZo.Bedwars.Mapreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.ObsaZo.Bedwars.Config.Config;
import me.ObsaZo.Bedwars.Game.GameAPI;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Logger.MessageLogger;
import me.ObsaZo.Bedwars.Mapreset.AreaReset.ArenaVolume;
import me.ObsaZo.Bedwars.Mapreset.BlockLoggerReset.BlockLogger;
import me.ObsaZo.Bedwars.Mapreset.WorldReset.WorldReset;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ResetManager {
    
    /**
     * All three are null until load is called with at least one type.
     */
    private static List<ResetType> allowedResetTypes;
    private static HashMap<GameAPI, ArenaVolume> volumes;
    private static HashMap<GameAPI, BlockLogger> blockLoggers;
    
    public static void load(ResetType... allowed) {
        
        // With no types, nothing is set up and getResetType keeps returning null.
        if(allowed.length == 0)
            return;
        
        allowedResetTypes = new ArrayList<>(Arrays.asList(allowed));
        blockLoggers = new HashMap<>();
        volumes = new HashMap<>();
        
        // Builds the allowed names for the config check, e.g. load(AREA, WORLD) gives "AREA,
        // WORLD", with AREA as the default.
        String s = allowed[0].name();
        for(int i = 1; i < allowed.length; i++)
            s += ", " + allowed[i];
        Config.getConfig().check("reset", allowed[0].name(), s);
        
        // Only the SQLite driver's presence is checked; when it is missing, a message is logged
        // and load still completes.
        if(getResetType() == ResetType.AREA) {
            try {
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException ex) {
                MessageLogger.log("Could not initialize Area Reset due to missing drivers! Please use another reset type!");
            }
        }
            
    }
    
    public static void save(ResetCallback callback, Player p, GameAPI g) {
        
        long start = System.currentTimeMillis();
        ResetType rt = getResetType();
        
        if(rt == null) {
            callback.fail("No reset type defined");
            return;
        }
        if(g == null) {
            callback.fail("No game specified");
            return;
        }
        
        switch(rt) {
            case AREA:
                ArenaVolume v = getVolume(g);
                
                if(v == null || !v.hasTwoCorners()) {
                    callback.fail("Area not defined");
                    return;
                }
                
                // Area saving runs synchronously, so progress jumps straight to 100 before finish.
                v.saveBlocks();
                callback.progressUpdate(100);
                callback.finish(System.currentTimeMillis() - start);
                break;
            case WORLD:
                WorldReset.saveWorld(p, getWorld(g), g.getName(), callback);
                break;
            case BLOCKLOGGER:
                // The block logger has nothing to save up front, so it finishes immediately.
                callback.finish(System.currentTimeMillis() - start);
                break;
        }
        
    }

    public static boolean isSaved(GameAPI g) {
        
        ResetType rt = getResetType();
        // Reports true with no type or no game, so callers go ahead.
        if(rt == null || g == null)
            return true;
        
        switch(rt) {
            case AREA:
                // True only when a row exists under the game's name in volumes.db.
                return getVolume(g).isSaved();
            case WORLD:
                return WorldReset.hasSave(getWorld(g), g.getName());
            case BLOCKLOGGER:
                // Logged blocks need no prior save.
                return true;
            default:
                return false;
        }
        
    }
    
    public static void reset(ResetCallback callback, GameAPI g) {
        
        ResetType rt = getResetType();
        if(rt == null || g == null) {
            callback.finish(0);
            return;
        }
        
        switch(rt) {
            case AREA:
                
                if(isSaved(g)) {
                    // Loose items, projectiles and primed TNT go first, before the blocks are put
                    // back.
                    getVolume(g).resetEntities();
                    
                    // When this reports true, the block restore is scheduled for the next tick on
                    // the main thread; otherwise it runs inline, within this call.
                    if(ObsaZo.isPluginRunning())
                        getVolume(g).resetBlocksAsJob(callback);
                    else
                        getVolume(g).resetBlocks(callback);
                    
                } else
                    callback.fail("Area not saved");
                
                break;
            case WORLD:
                if(isSaved(g))
                    WorldReset.reset(getWorld(g), g.getName(), callback);
                else
                    callback.fail("World not saved");
                break;
            case BLOCKLOGGER:
                BlockLogger logger = getLogger(g);
                if(logger != null) {
                    // The same flag picks the logger's timed, batched restore over the all-at-once
                    // one.
                    logger.startReset(callback, ObsaZo.isPluginRunning());
                } else
                    callback.finish(0);
                break;
        }
        
    }
    
    public static void startLogging(GameAPI g) {
        ResetType rt = getResetType();
        if(rt == null || g == null)
            return;
        
        switch(rt) {
            case BLOCKLOGGER:
                // The new logger registers itself as a listener and replaces any earlier entry
                // stored for the same game.
                BlockLogger logger = new BlockLogger();
                logger.setGame(g);
                blockLoggers.put(g, logger);
                break;
        }
    }
    
    public static void customBlockLog(GameAPI g, Block b) {
        ResetType rt = getResetType();
        if(rt == null || g == null)
            return;
        
        switch(rt) {
            case BLOCKLOGGER:
                BlockLogger logger = getLogger(g);
                if(logger != null)
                    logger.log(b);
                break;
        }
    }
    
    public static void stopLogging(GameAPI g) {
        ResetType rt = getResetType();
        if(rt == null || g == null)
            return;
        
        switch(rt) {
            case BLOCKLOGGER:
                BlockLogger logger = getLogger(g);
                if(logger != null)
                    logger.stopLogging();
                break;
        }
    }
    
    private static BlockLogger getLogger(GameAPI g) {
        // Null when startLogging never ran for this game.
        if(blockLoggers.containsKey(g))
            return blockLoggers.get(g);
        return null;
    }
    
    private static World getWorld(GameAPI g) {
        // Uses the first spawn's world, else position 1's, else position 2's; null when the game
        // has none of these.
        List<Location> spawns = g.getSpawns();
        if(spawns.size() > 0)
            return spawns.get(0).getWorld();
        else if(g.getPosition(1) != null)
            return g.getPosition(1).getWorld();
        else if(g.getPosition(2) != null)
            return g.getPosition(2).getWorld();
        return null;
    }
    
    public static void updateVolume(GameAPI g) {
        // Dropping the cached entry makes getVolume rebuild it from the game's current positions.
        volumes.remove(g);
        getVolume(g);
    }
    
    private static ArenaVolume getVolume(GameAPI g) {
        
        // A volume is cached even without two corners, so later calls can fill them in.
        if(!volumes.containsKey(g)) {
            ArenaVolume v = new ArenaVolume(g.getName());
            v.setCornerOne(g.getPosition(1));
            v.setCornerTwo(g.getPosition(2));
            
            if(v.hasTwoCorners()) { 
                try {
                    // If loadCorners throws (no world or corners in different worlds), the error
                    // is logged and the volume stays cached with no box.
                    v.loadCorners();
                } catch(Exception e) {
                    ExceptionLogger.log(e);
                }

            }
            
            volumes.put(g, v);
            return v;
               
        }
        
        ArenaVolume v = volumes.get(g);
        // Corners are read again only while one is missing; once both are set, later position
        // changes need updateVolume.
        if(!v.hasTwoCorners()) {
            v.setCornerOne(g.getPosition(1));
        v.setCornerTwo(g.getPosition(2));

        if(v.hasTwoCorners()) { 
            try {
                v.loadCorners();
            } catch(Exception e) {
                ExceptionLogger.log(e);
            }

        }
        }
        
        volumes.put(g, v);
        return v;
    }
    
    public static ResetType getResetType() {
        if(allowedResetTypes == null)
            return null;
        // The config is read on every call; a name matching no type gives null.
        ResetType rt = Arrays.stream(ResetType.values()).filter(t -> t.name().equals(Config.getConfig().getString("reset"))).findFirst().orElse(null);
        
        // E.g. load(AREA, WORLD) with BLOCKLOGGER in the config gives null.
        if(allowedResetTypes.contains(rt))
            return rt;
        else
            return null;
    }
    
}
