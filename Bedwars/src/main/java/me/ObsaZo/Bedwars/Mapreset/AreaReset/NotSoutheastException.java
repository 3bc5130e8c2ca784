/*
 * Checked exception with no message or cause, so only its type tells callers what failed.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

public class NotSoutheastException extends Exception {
    
    private static final long serialVersionUID = -4347064837067648341L;

    public NotSoutheastException() {
        
    }
    
}
