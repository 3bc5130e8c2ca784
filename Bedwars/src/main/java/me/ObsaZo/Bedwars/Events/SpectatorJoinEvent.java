/*
 * Cancellable Bukkit event that carries a player, a GameAPI and a spawn location. None of the
 * three has a setter, so listeners can read the spawn or cancel the event but cannot change where
 * the player goes.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Game.GameAPI;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SpectatorJoinEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private Player p;
    private GameAPI g;
    private Location spawn;

    public SpectatorJoinEvent(Player p, GameAPI g, Location spawn) {
        this.p = p;
        this.g = g;
        this.spawn = spawn;
    }

    public Player getPlayer() {
        return p;
    }

    public GameAPI getGame() {
        return g;
    }

    /**
     * Returns the stored Location reference, so any change made to it is seen by every holder of
     * that reference.
     */
    public Location getSpawn() {
        return spawn;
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
