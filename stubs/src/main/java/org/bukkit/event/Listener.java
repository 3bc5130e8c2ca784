/*
 * Stand-in for the Bukkit API's Listener: marks a class whose @EventHandler methods the
 * PluginManager registers.
 */
package org.bukkit.event;

public interface Listener {
}
