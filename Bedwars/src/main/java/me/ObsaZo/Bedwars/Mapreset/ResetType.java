/*
 * Lists the three ways a map can be reset, each paired with a fixed key string that getLanguageKey
 * returns unchanged.
 */
package me.ObsaZo.Bedwars.Mapreset;

public enum ResetType {
    
    AREA("save.area"), BLOCKLOGGER("save.blocklogger"), WORLD("save.world");
    
    private String languagekey;
    
    private ResetType(String languagekey) {
        this.languagekey = languagekey;
    }
    
    public String getLanguageKey() {
        return languagekey;
    }
    
}
