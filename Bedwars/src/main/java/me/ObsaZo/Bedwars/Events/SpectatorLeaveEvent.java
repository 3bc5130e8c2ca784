/*
 * Bukkit event that pairs a player with a GameAPI. It has no cancel flag and no setters, so
 * listeners can only observe it.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Game.GameAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SpectatorLeaveEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private Player p;
    private GameAPI g;

    public SpectatorLeaveEvent(Player p, GameAPI g) {
        this.p = p;
        this.g = g;
    }

    public Player getPlayer() {
        return p;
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
