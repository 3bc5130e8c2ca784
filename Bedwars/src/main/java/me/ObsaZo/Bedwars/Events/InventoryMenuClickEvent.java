/*
 * Cancellable Bukkit event that wraps a Bukkit InventoryClickEvent together with the InventoryMenu
 * it concerns. It keeps its own cancelled flag, separate from the wrapped click event's.
 */
package me.ObsaZo.Bedwars.Events;

import me.ObsaZo.Bedwars.Inventory.InventoryMenu;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryMenuClickEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private InventoryMenu menu;
    private InventoryClickEvent clickEvent;

    public InventoryMenuClickEvent(InventoryMenu menu, InventoryClickEvent clickEvent) {
        this.menu = menu;
        this.clickEvent = clickEvent;
    }

    /**
     * The player is not stored here; it is read from the wrapped click event each time.
     */
    public HumanEntity getPlayer() {
        return getClickEvent().getWhoClicked();
    }

    public InventoryMenu getInventory() {
        return menu;
    }

    /**
     * Gives listeners the raw click for details such as the slot or item. Cancelling this event
     * does not change the wrapped event's own cancel state.
     */
    public InventoryClickEvent getClickEvent() {
        return clickEvent;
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
