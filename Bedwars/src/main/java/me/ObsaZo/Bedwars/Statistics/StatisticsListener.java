/*
 * Saves every statistic of a player when they quit, through Statistics.save.
 */
package me.ObsaZo.Bedwars.Statistics;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

class StatisticsListener implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Statistics.save(e.getPlayer());
    }

}
