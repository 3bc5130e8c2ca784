/*
 * Stand-in for the VIPHide plug-in: disguises a player under a nickname, kept in memory.
 */
package me.QuaroLio.VIPHide;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class VIPHide extends JavaPlugin {

	private final Map<UUID, String> nicks = new HashMap<UUID, String>();
	private int next = 1;

	public boolean isDisguised(Player p) {
		return nicks.containsKey(p.getUniqueId());
	}

	public void disguise(Player p) {
		if (!isDisguised(p)) {
			nicks.put(p.getUniqueId(), "Nick" + next++);
		}
	}

	public void undisguise(Player p) {
		nicks.remove(p.getUniqueId());
	}

	// The nickname while disguised, else the real name
	public String getName(Player p) {
		return nicks.getOrDefault(p.getUniqueId(), p.getName());
	}
}
