/*
 * Cancellable Bukkit event that pairs a player with a Top10 object. Both are fixed at construction
 * and have no setters, so listeners can inspect them or cancel the event.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Top10.Top10;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class Top10CreateEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private Player p;
    private Top10 t;

    public Top10CreateEvent(Player p, Top10 t) {
        this.p = p;
        this.t = t;
    }

    public Player getPlayer() {
        return p;
    }

    public Top10 getTop10() {
        return t;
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
