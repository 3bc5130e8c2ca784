/* Stand-in for the server internals' EntityArmorStand (v1_12_R1): a client-side-only armour stand
 * (hologram line) that is never added to a world, only sent in a spawn packet. */
package net.minecraft.server.v1_12_R1;

import java.util.concurrent.atomic.AtomicInteger;

public class EntityArmorStand {
	private static final AtomicInteger IDS = new AtomicInteger(100000);
	private final int id = IDS.incrementAndGet();
	public final WorldServer world;
	public double locX, locY, locZ;
	public float yaw, pitch;
	private String customName = "";

	public EntityArmorStand(WorldServer world) {
		this.world = world;
	}

	public int getId() {
		return id;
	}

	public void setLocation(double x, double y, double z, float yaw, float pitch) {
		locX = x;
		locY = y;
		locZ = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public void setCustomNameVisible(boolean flag) {
	}

	public void setInvisible(boolean flag) {
	}
}
