/* Stand-in for the Bukkit API's Location (Minecraft 1.12 era): world, x/y/z, yaw and pitch with the
 * real maths. The world is also kept by name, so a location whose world was unloaded and loaded again
 * (a WORLD reset) resolves to the new world. Serialises to YAML as world, x, y, z, yaw, pitch. */
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.util.Vector;

public class Location implements ConfigurationSerializable, Cloneable {
	private World world;
	private String worldName;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		setWorld(world);
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		if ((world == null || !world.isLoaded()) && worldName != null && Bukkit.getServer() != null) {
			World w = Bukkit.getWorld(worldName);
			if (w != null)
				world = w;
		}
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
		this.worldName = world == null ? null : world.getName();
	}

	public Block getBlock() {
		return getWorld().getBlockAt(this);
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	// unit vector the yaw and pitch look along
	public Vector getDirection() {
		double rotX = Math.toRadians(yaw), rotY = Math.toRadians(pitch);
		double xz = Math.cos(rotY);
		return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location add(Vector v) {
		return add(v.getX(), v.getY(), v.getZ());
	}

	public double distanceSquared(Location o) {
		if (o == null || o.worldName == null || worldName == null || !o.worldName.equals(worldName))
			throw new IllegalArgumentException("Cannot measure distance between " + worldName + " and " + (o == null ? null : o.worldName));
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distance(Location o) {
		return Math.sqrt(distanceSquared(o));
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location))
			return false;
		Location o = (Location) obj;
		// Worlds compare by name here, whereas Bukkit compares the World objects.
		return java.util.Objects.equals(worldName, o.worldName) && Double.compare(x, o.x) == 0 && Double.compare(y, o.y) == 0
				&& Double.compare(z, o.z) == 0 && Float.compare(yaw, o.yaw) == 0 && Float.compare(pitch, o.pitch) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(worldName, x, y, z, yaw, pitch);
	}

	@Override
	public String toString() {
		return "Location{world=" + worldName + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("world", worldName);
		m.put("x", x);
		m.put("y", y);
		m.put("z", z);
		m.put("yaw", yaw);
		m.put("pitch", pitch);
		return m;
	}

	public static Location deserialize(Map<String, Object> args) {
		String name = (String) args.get("world");
		// Bukkit throws IllegalArgumentException for an unknown world; here the location is made
		// anyway with a null world.
		Location l = new Location(name == null || Bukkit.getServer() == null ? null : Bukkit.getWorld(name), num(args, "x"),
				num(args, "y"), num(args, "z"), (float) num(args, "yaw"), (float) num(args, "pitch"));
		l.worldName = name; // resolved lazily when the world is not loaded yet
		return l;
	}

	private static double num(Map<String, Object> args, String key) {
		Object o = args.get(key);
		// A string that is not a number throws NumberFormatException here, where Bukkit's
		// conversion gives 0.
		return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString());
	}
}
