/* Stand-in for the server internals' WorldBorder (v1_12_R1): centre, size and warnings of a world's border. */
package net.minecraft.server.v1_12_R1;

public class WorldBorder {
	private double centerX, centerZ, size = 6.0E7;
	private int warningTime = 15, warningDistance = 5;

	public double getCenterX() {
		return centerX;
	}

	public double getCenterZ() {
		return centerZ;
	}

	public double getSize() {
		return size;
	}

	public int getWarningTime() {
		return warningTime;
	}

	public int getWarningDistance() {
		return warningDistance;
	}
}
