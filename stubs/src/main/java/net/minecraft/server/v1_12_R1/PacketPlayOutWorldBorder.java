/* Stand-in for the server internals' PacketPlayOutWorldBorder (v1_12_R1): a border update for one
 * client, built from a WorldBorder and an action; the plug-in overwrites the declared fields c, d
 * (centre x, z), e (new size) and f (old size) by reflection. The getters are host extras. */
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutWorldBorder implements Packet {
	public enum EnumWorldBorderAction {
		SET_SIZE, LERP_SIZE, SET_CENTER, INITIALIZE, SET_WARNING_TIME, SET_WARNING_BLOCKS
	}

	private EnumWorldBorderAction a;
	private int b;
	private double c, d, e, f;
	private long g;
	private int h, i;

	public PacketPlayOutWorldBorder() {
	}

	public PacketPlayOutWorldBorder(WorldBorder border, EnumWorldBorderAction action) {
		a = action;
		b = 29999984;
		c = border.getCenterX();
		d = border.getCenterZ();
		e = border.getSize();
		f = border.getSize();
		h = border.getWarningTime();
		i = border.getWarningDistance();
	}

	public EnumWorldBorderAction getAction() {
		return a;
	}

	public double getCenterX() {
		return c;
	}

	public double getCenterZ() {
		return d;
	}

	public double getSize() {
		return e;
	}
}
