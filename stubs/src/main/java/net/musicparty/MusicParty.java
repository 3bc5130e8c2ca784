/* Stand-in for the MusicParty plug-in: keeps in memory which players listen to the party music. */
package net.musicparty;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MusicParty extends JavaPlugin {

	private final Set<UUID> listeners = new HashSet<>();

	public boolean isListening(Player p) {
		return listeners.contains(p.getUniqueId());
	}

	public void addListener(Player p) {
		listeners.add(p.getUniqueId());
	}

	// Harmless for a player who does not listen
	public void removeListener(Player p) {
		listeners.remove(p.getUniqueId());
	}
}
