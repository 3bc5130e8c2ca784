/*
 * Floating text lines that only one player sees: for every line an invisible armour stand with a
 * visible name is sent to that player's connection as a spawn packet (through reflection on the
 * server's internal classes, like WorldBorder does); destroy() sends the matching destroy packet.
 */
package me.ObsaZo.Bedwars.Displays;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Hologram {

	private static final double LINE_HEIGHT = 0.25;

	private final Location loc;
	private final String[] lines;
	private Player player;
	private final List<Integer> ids = new ArrayList<>();

	public Hologram(Location loc, String[] lines) {
		this.loc = loc;
		this.lines = lines;
	}

	/**
	 * Shows the lines to this player, the first line on top
	 */
	public void display(Player p) {
		player = p;
		try {
			Object handle = p.getClass().getMethod("getHandle").invoke(p);
			String nms = handle.getClass().getPackage().getName() + ".";
			Object world = handle.getClass().getField("world").get(handle);
			Class<?> stand = Class.forName(nms + "EntityArmorStand");
			double y = loc.getY() + LINE_HEIGHT * lines.length;
			for (String line : lines) {
				Object entity = construct(stand, world);
				stand.getMethod("setLocation", double.class, double.class, double.class, float.class, float.class)
						.invoke(entity, loc.getX(), y, loc.getZ(), 0F, 0F);
				stand.getMethod("setCustomName", String.class).invoke(entity, line);
				stand.getMethod("setCustomNameVisible", boolean.class).invoke(entity, true);
				stand.getMethod("setInvisible", boolean.class).invoke(entity, true);
				send(handle, construct(Class.forName(nms + "PacketPlayOutSpawnEntityLiving"), entity));
				ids.add((Integer) stand.getMethod("getId").invoke(entity));
				y -= LINE_HEIGHT;
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

	/**
	 * Removes the lines from the player who sees them
	 */
	public void destroy() {
		if (player == null || ids.isEmpty()) return;
		try {
			Object handle = player.getClass().getMethod("getHandle").invoke(player);
			int[] list = ids.stream().mapToInt(Integer::intValue).toArray();
			Class<?> destroy = Class.forName(handle.getClass().getPackage().getName() + ".PacketPlayOutEntityDestroy");
			send(handle, destroy.getConstructor(int[].class).newInstance((Object) list));
			ids.clear();
		} catch (Exception e) {
			ExceptionLogger.log(e);
		}
	}

	// Calls the one-argument constructor that takes arg (e.g. EntityArmorStand(World))
	private static Object construct(Class<?> type, Object arg) throws Exception {
		for (Constructor<?> c : type.getConstructors()) {
			if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(arg)) return c.newInstance(arg);
		}
		throw new NoSuchMethodException(type.getName() + "(" + arg.getClass().getName() + ")");
	}

	private static void send(Object handle, Object packet) throws Exception {
		Object connection = handle.getClass().getField("playerConnection").get(handle);
		Class<?> packetClass = Class.forName(handle.getClass().getPackage().getName() + ".Packet");
		Method sendPacket = connection.getClass().getMethod("sendPacket", packetClass);
		sendPacket.invoke(connection, packet);
	}

}
