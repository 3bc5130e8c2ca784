/*
 * Cancellable Bukkit event that carries a key string, a block, a material and a data byte. All
 * four are fixed at construction and only read back through getters, so a listener can only cancel
 * the event, not change its payload.
 */
package me.ObsaZo.Bedwars.Events;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BlockExplosionRegenerateEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private String key;
    private Block b;
    private Material m;
    private byte data;

    public BlockExplosionRegenerateEvent(String key, Block b, Material m, byte data) {
        this.key = key;
        this.b = b;
        this.m = m;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public Material getMaterial() {
        return m;
    }

    public Block getBlock() {
        return b;
    }

    public byte getData() {
        return data;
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

    /**
     * Bukkit looks up this static method on each Event subclass. It returns the same shared list
     * as getHandlers, so every instance of this event has one set of listeners.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

}
