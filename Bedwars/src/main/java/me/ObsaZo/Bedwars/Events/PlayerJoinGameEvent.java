/*
 * Cancellable Bukkit event that pairs a player with the GameAPI they are joining. Both values are
 * fixed at construction, so listeners can inspect them or cancel the event but cannot redirect the
 * player to another game.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Game.GameAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerJoinGameEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private Player p;
    private GameAPI g;

    public PlayerJoinGameEvent(Player p, GameAPI g) {
        this.p = p;
        this.g = g;
    }

    public Player getPlayer() {
        return p;
    }

    public GameAPI getGame() {
        return g;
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
