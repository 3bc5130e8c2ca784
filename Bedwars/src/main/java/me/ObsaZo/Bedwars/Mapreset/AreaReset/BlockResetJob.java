/*
 * Wraps a volume's block reset as a plain Runnable; the callback is passed straight to
 * Volume.resetBlocks, which handles the reset.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

import me.ObsaZo.Bedwars.Mapreset.ResetCallback;

public class BlockResetJob implements Runnable {
    
    private final Volume volume;
    private final ResetCallback callback;
    
    public BlockResetJob(Volume volume, ResetCallback callback) {
        this.volume = volume;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        volume.resetBlocks(callback);
    }
    
}
