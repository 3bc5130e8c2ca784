/*
 * Shows or clears a per-player world border by building a border packet through reflection on the
 * server's internal classes and sending it on each player's connection. The static block resolves
 * those classes once from the version segment of the server package name. If a lookup fails, the
 * failure is only logged, and later sends then fail inside each player's own catch. displayBorder
 * and removeBorder follow the same path: player handle, its world, that world's border, a packet
 * from getPacket, then sendPacket.
 */
package me.ObsaZo.Bedwars.WorldBorder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldBorder {

	private static Class<?> nmsPacket;
	private static String path = Bukkit.getServer().getClass().getPackage().getName();
	/**
	 * Keeps the last package segment, so a package ending in .v1_10_R1 gives v1_10_R1.
	 */
	private static String version = path.substring(path.lastIndexOf(".") + 1,
	path.length());
	private static Class<?> worldBorderPacketClass;
	private static Class<?> worldBorderClass;
	private static Class<?> enumWorldBorderActionClass;
	
	static {
		try {
			nmsPacket = Class.forName("net.minecraft.server." + version + ".Packet");
			worldBorderPacketClass = Class.forName("net.minecraft.server." + version + ".PacketPlayOutWorldBorder");
			worldBorderClass = Class.forName("net.minecraft.server." + version + ".WorldBorder");
			enumWorldBorderActionClass = Class.forName("net.minecraft.server." + version + ".PacketPlayOutWorldBorder$EnumWorldBorderAction");
		} catch (ClassNotFoundException | SecurityException e) {
			ExceptionLogger.log(e);
		}
	}

	/**
	 * Center and radius are checked before any player is touched, and a failure for one player is
	 * logged while the loop goes on to the next.
	 */
	public static void displayBorder(Location center, double radius, Player... players) throws Exception {
		if (center == null)
			throw new NullPointerException("Location center can't be null (Use removeBorder() to remove the border)"); 
		// Any radius above zero passes this check.
		if (radius <= 0.0D)
			throw new Exception("The radius must be 1 or above");
		for (Player p : players) {
			try {
				Method getHandle = p.getClass().getMethod("getHandle");
				Object entityPlayer = getHandle.invoke(p);
				// The border is read from the player's current world, and its state seeds the
				// packet before the center and size fields are overwritten.
				Object world = entityPlayer.getClass().getField("world").get(entityPlayer);
				Method getWorldBorder = world.getClass().getMethod("getWorldBorder");
				Object worldBorder = getWorldBorder.invoke(world);
				Object packet = getPacket(worldBorder, center.getX(), center.getZ(), radius);
				Object pConnection = entityPlayer.getClass().getField("playerConnection").get(entityPlayer);
				Method sendMethod = pConnection.getClass().getMethod("sendPacket", nmsPacket);
				sendMethod.invoke(pConnection, packet);
			} catch (Exception e) {
				ExceptionLogger.log(e);			
			}
		} 
	}

	private static Object getPacket(Object worldBorder, double x, double z, double size) {
		try {
			Object[] enumConstants = enumWorldBorderActionClass.getEnumConstants();
			// The fourth constant of the action enum is taken, and the packet is built from that
			// action plus the world border.
			Object action = enumConstants[3];
			Constructor<?> constructor = worldBorderPacketClass.getConstructor(worldBorderClass, enumWorldBorderActionClass);
			Object packet = constructor.newInstance(worldBorder, action);
			// Overwrite the packet's center and size fields with the requested values
			setInstanceValue(packet, "c", x);
			setInstanceValue(packet, "d", z);
			setInstanceValue(packet, "e", size);
			// The same size value is written to both e and f.
			setInstanceValue(packet, "f", size);
			return packet;
		} catch (Exception e) {
			ExceptionLogger.log(e);			
		}
		// Null is returned after any reflective failure, and the caller passes that null on to
		// sendPacket.
		return null;
	}

	private static void setInstanceValue(Object classInstance, String fieldName, Object newValue) throws SecurityException, NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
		// getDeclaredField finds only fields declared on the packet's own class, not inherited
		// ones, and setAccessible allows private fields to be written.
		Field field = classInstance.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(classInstance, newValue);
	}

	/**
	 * Uses the same per-player path as displayBorder, with no argument checks, and logs each
	 * player's failure separately.
	 */
	public static void removeBorder(Player... players) {
		for (Player p : players) {
			try {
				Method getHandle = p.getClass().getMethod("getHandle");
				Object entityPlayer = getHandle.invoke(p);
				Object world = entityPlayer.getClass().getField("world").get(entityPlayer);
				Method getWorldBorder = world.getClass().getMethod("getWorldBorder");
				Object worldBorder = getWorldBorder.invoke(world);
				// Clears the border by resending one centered on 0,0 with size 30000000.
				Object packet = getPacket(worldBorder, 0.0D, 0.0D, 30000000.0D);
				Object pConnection = entityPlayer.getClass().getField("playerConnection").get(entityPlayer);
				Method sendMethod = pConnection.getClass().getMethod("sendPacket", nmsPacket);
				sendMethod.invoke(pConnection, packet);
			} catch (Exception e) {
				ExceptionLogger.log(e);			
			}	
		}
	}

}
