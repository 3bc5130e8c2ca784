/*
 * Cancellable Bukkit event that announces a player's statistic changing to a new int value. The
 * new value is fixed when the event is built, while the old value is not stored.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Statistics.Statistic;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class StatisticChangeEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private Player p;
    private Statistic s;
    private int newvalue;

    public StatisticChangeEvent(Player p, Statistic s, int newvalue) {
        this.p = p;
        this.s = s;
        this.newvalue = newvalue;
    }

    public Player getPlayer() {
        return p;
    }

    public Statistic getStatistic() {
        return s;
    }

    /**
     * Reads the statistic's current value for the player each time it is called. It therefore
     * returns the old value only while the change has not yet been applied; after that it would
     * equal getNewValue.
     */
    public int getOldValue() {
        return s.get(p);
    }

    public int getNewValue() {
        return this.newvalue;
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
