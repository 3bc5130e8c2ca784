/* Stand-in for the Bukkit API's SkullMeta (Minecraft 1.12 era): the owner of a player head item. */
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
	private String owner;

	public boolean hasOwner() {
		return owner != null;
	}

	public String getOwner() {
		return owner;
	}

	public boolean setOwner(String owner) {
		if (owner != null && owner.length() > 16)
			return false;
		this.owner = owner;
		return true;
	}

	public boolean setOwningPlayer(OfflinePlayer player) {
		owner = player == null ? null : player.getName();
		return true;
	}

	@Override
	public SkullMeta clone() {
		return (SkullMeta) super.clone();
	}

	@Override
	protected String extra() {
		return ", owner=" + owner;
	}
}
