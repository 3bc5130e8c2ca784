/* Stand-in for CraftBukkit's CraftPlayer (v1_12_R1): the Player the server makes, with getHandle()
 * giving the server-internal EntityPlayer the plug-in reaches by reflection. */
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Server;
import org.bukkit.entity.Player;

import net.minecraft.server.v1_12_R1.EntityPlayer;

public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(Server server, String name) {
		super(server, name);
	}

	public EntityPlayer getHandle() {
		if (getWorld() != null)
			handle.world = getWorld().getHandle();
		return handle;
	}
}
