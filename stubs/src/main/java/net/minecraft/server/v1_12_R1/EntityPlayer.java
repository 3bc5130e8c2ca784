/* Stand-in for the server internals' EntityPlayer (v1_12_R1): the player handle with the fields the
 * plug-in reads by reflection (world, playerConnection, ping, and the private locale). */
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

public class EntityPlayer {
	public WorldServer world;
	public PlayerConnection playerConnection;
	public int ping;
	private String locale = "en_us";
	private final CraftPlayer bukkit;

	public EntityPlayer(CraftPlayer bukkit) {
		this.bukkit = bukkit;
		this.playerConnection = new PlayerConnection(this);
	}

	public CraftPlayer getBukkitEntity() {
		return bukkit;
	}
}
