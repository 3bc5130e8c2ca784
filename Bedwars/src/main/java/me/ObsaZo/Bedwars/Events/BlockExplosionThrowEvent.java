/*
 * Cancellable Bukkit event that carries a key string, a centre location and a list of blocks. The
 * key and centre are fixed, but the block list can be read or replaced, so listeners can change
 * which blocks the event refers to.
 */
package me.ObsaZo.Bedwars.Events;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockExplosionThrowEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private String key;
    private Location center;
    private List<Block> blockList;

    public BlockExplosionThrowEvent(String key, Location center, List<Block> blockList) {
        this.key = key;
        this.center = center;
        this.blockList = blockList;
    }

    public List<Block> getBlockList() {
        return blockList;
    }

    public Location getCenter() {
        return center;
    }

    public String getKey() {
        return key;
    }

    /**
     * This is the only setter. Because getBlockList returns the stored reference itself, a
     * listener can also edit the list in place without calling this.
     */
    public void setBlockList(List<Block> blockList) {
        this.blockList = blockList;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
