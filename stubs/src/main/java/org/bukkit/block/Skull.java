/* Stand-in for the Bukkit API's Skull block state (Minecraft 1.12 era): head type, rotation and owner. */
package org.bukkit.block;

import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;
import org.bukkit.World;

public class Skull extends BlockState {
	private SkullType skullType = SkullType.SKELETON;
	private BlockFace rotation = BlockFace.SELF;
	private String owner;

	public Skull(Block block) {
		super(block);
		World.Cell c = cell();
		if (c != null && c.skullType != null) {
			skullType = c.skullType;
			rotation = c.rotation;
			owner = c.owner;
		}
	}

	public boolean hasOwner() {
		return owner != null;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * Accepts any name of up to 16 characters, unlike CraftBukkit, which returns false when the
	 * name matches no known player profile.
	 */
	public boolean setOwner(String name) {
		if (name == null || name.length() > 16)
			return false;
		owner = name;
		skullType = SkullType.PLAYER;
		return true;
	}

	public void setOwningPlayer(OfflinePlayer player) {
		owner = player.getName();
		skullType = SkullType.PLAYER;
	}

	public void setRotation(BlockFace rotation) {
		this.rotation = rotation;
	}

	public void setSkullType(SkullType skullType) {
		this.skullType = skullType;
		if (skullType != SkullType.PLAYER)
			owner = null;
	}

	@Override
	protected void apply(World.Cell c) {
		c.skullType = skullType;
		c.rotation = rotation;
		c.owner = owner;
	}
}
