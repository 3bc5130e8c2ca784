/* Stand-in for the server internals' PacketPlayOutEntityDestroy (v1_12_R1): removes entities from one
 * client by id. getIds() is a host extra. */
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutEntityDestroy implements Packet {
	private final int[] a;

	public PacketPlayOutEntityDestroy(int... ids) {
		a = ids.clone();
	}

	public int[] getIds() {
		return a.clone();
	}
}
