/*
 * Maps eight compass directions to BlockFace values, picked by whether the running API's NORTH has
 * an x step of -1. When it does, each method returns the face of the same name. Otherwise each
 * returns the face one quarter turn counter-clockwise: NORTH gives WEST, EAST gives NORTH, SOUTH
 * gives EAST and WEST gives SOUTH. The diagonals turn the same way, e.g. NORTH_EAST gives
 * NORTH_WEST.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

import org.bukkit.block.BlockFace;

public class Direction {
    
    /**
     * Worked out once, when the class loads; true only when NORTH's x step is -1.
     */
    public static final boolean isLegacy = BlockFace.NORTH.getModX() == -1;
    
    public static BlockFace NORTH() {
        if(!isLegacy)
            return BlockFace.WEST;
        else
            return BlockFace.NORTH;
    }
    
    public static BlockFace EAST() {
        if(!isLegacy)
            return BlockFace.NORTH;
        else
            return BlockFace.EAST;
    }
    
    public static BlockFace SOUTH() {
        if(!isLegacy)
            return BlockFace.EAST;
        else
            return BlockFace.SOUTH;
    }
    
    public static BlockFace WEST() {
        if(!isLegacy)
            return BlockFace.SOUTH;
        else
            return BlockFace.WEST;
    }
    
    public static BlockFace NORTH_EAST() {
        if(!isLegacy)
            return BlockFace.NORTH_WEST;
        else
            return BlockFace.NORTH_EAST;
    }
    
    public static BlockFace NORTH_WEST() {
        if(!isLegacy)
            return BlockFace.SOUTH_WEST;
        else
            return BlockFace.NORTH_WEST;
    }
    
    public static BlockFace SOUTH_EAST() {
        if(!isLegacy)
            return BlockFace.NORTH_EAST;
        else
            return BlockFace.SOUTH_EAST;
    }
    
    public static BlockFace SOUTH_WEST() {
        if(!isLegacy)
            return BlockFace.SOUTH_EAST;
        else
            return BlockFace.SOUTH_WEST;
    }
    
}
