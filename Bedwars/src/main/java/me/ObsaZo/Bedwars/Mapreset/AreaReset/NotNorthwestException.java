/*
 * Checked exception with no message or cause, so only its type tells callers what failed.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

public class NotNorthwestException extends Exception {
    
    private static final long serialVersionUID = -5736463256274556866L;

    public NotNorthwestException() {
        
    }
    
}
