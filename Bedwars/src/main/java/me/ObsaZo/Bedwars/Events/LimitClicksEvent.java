/*
 * Cancellable Bukkit event that carries a player, an int limit and a ClickType. ClickType comes
 * from the plugin's own ClickLimit package, not from Bukkit's inventory ClickType. All three
 * values are set in the constructor and have no setters, so listeners can read them or cancel the
 * event.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.ClickLimit.ClickType;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class LimitClicksEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private Player p;
    private int limit;
    private ClickType clickType;

    public LimitClicksEvent(Player p, int limit, ClickType clickType) {
        this.p = p;
        this.limit = limit;
        this.clickType = clickType;
    }

    public ClickType getClickType() {
        return clickType;
    }

    /**
     * Returns a Player rather than a HumanEntity, so listeners can use player-only calls without a
     * cast.
     */
    public Player getPlayer() {
        return p;
    }

    public int getLimit() {
        return limit;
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
