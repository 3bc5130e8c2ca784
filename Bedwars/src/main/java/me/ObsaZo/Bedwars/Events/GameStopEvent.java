/*
 * Bukkit event that carries a single GameAPI. It does not implement Cancellable, so listeners can
 * react to it but cannot veto it.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Game.GameAPI;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GameStopEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private GameAPI g;

    public GameStopEvent(GameAPI g) {
        this.g = g;
    }

    public GameAPI getGame() {
        return g;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
