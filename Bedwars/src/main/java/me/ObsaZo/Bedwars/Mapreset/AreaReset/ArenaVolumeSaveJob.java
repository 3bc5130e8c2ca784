/*
 * Wraps one save of a volume under a zone name as a Bukkit task, so the save can be handed to the
 * scheduler instead of run inline.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

import java.sql.SQLException;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.scheduler.BukkitRunnable;

public class ArenaVolumeSaveJob extends BukkitRunnable {
    
    private final Volume volume;
    private final String zoneName;
    
    public ArenaVolumeSaveJob(Volume volume, String zoneName) {
        this.volume = volume;
        this.zoneName = zoneName;
    }
    
    @Override
    public void run() {
        try {
            ZoneVolumeMapper.save(volume, zoneName);
        } catch (SQLException ex) {
            ExceptionLogger.log(ex);
        }
    }
    
}
