/*
 * Receives a reset's progress updates, a failure reason, or its finish time.
 */
package me.ObsaZo.Bedwars.Mapreset;

public interface ResetCallback {
    
    public void progressUpdate(double progress);
    public void fail(String reason);
    public void finish(float time);
    
}
