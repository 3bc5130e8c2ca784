/* Stand-in for the server internals' PacketPlayOutSpawnEntityLiving (v1_12_R1): shows a living entity
 * to one client. getEntity() is a host extra. */
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutSpawnEntityLiving implements Packet {
	private final EntityArmorStand entity;

	public PacketPlayOutSpawnEntityLiving(EntityArmorStand entity) {
		this.entity = entity;
	}

	public EntityArmorStand getEntity() {
		return entity;
	}
}
