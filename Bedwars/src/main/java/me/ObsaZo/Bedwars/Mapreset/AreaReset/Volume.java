/*
 * A box of blocks in one world whose contents can be saved (ZoneVolumeMapper) and put back.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

import java.io.DataInputStream;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Mapreset.ResetCallback;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Volume {

	private final String name;
	/**
	 * Package-visible so ZoneVolumeMapper can read them when saving and overwrite them when
	 * loading; worldName stays null until bounds are set or loaded.
	 */
	String worldName;
	int minX, minY, minZ, maxX, maxY, maxZ;

	public Volume(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		// Null both before any bounds exist and when the named world is not loaded.
		return worldName == null ? null : Bukkit.getWorld(worldName);
	}

	/**
	 * Sets the box spanned by two corners (both included)
	 */
	void setBounds(Location a, Location b) {
		worldName = a.getWorld().getName();
		minX = Math.min(a.getBlockX(), b.getBlockX());
		// Y is clamped to 0..255, so corners at y -5 and 300 give minY 0 and maxY 255.
		minY = Math.max(0, Math.min(a.getBlockY(), b.getBlockY()));
		minZ = Math.min(a.getBlockZ(), b.getBlockZ());
		maxX = Math.max(a.getBlockX(), b.getBlockX());
		maxY = Math.min(255, Math.max(a.getBlockY(), b.getBlockY()));
		maxZ = Math.max(a.getBlockZ(), b.getBlockZ());
	}

	public boolean contains(Location loc) {
		// Compares worlds by name, so a location with no world is never inside.
		return loc.getWorld() != null && loc.getWorld().getName().equals(worldName)
				&& loc.getBlockX() >= minX && loc.getBlockX() <= maxX
				&& loc.getBlockY() >= minY && loc.getBlockY() <= maxY
				&& loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
	}

	/**
	 * Puts back the saved blocks, reporting progress (0 to 100) after every x slice; then calls
	 * exactly one of finish and fail.
	 */
	@SuppressWarnings("deprecation")
	public void resetBlocks(ResetCallback callback) {
		long start = System.currentTimeMillis();
		// load also overwrites this volume's world and box with the saved ones, so the loops below
		// walk the saved box, not the current corners; the stream is closed on every return.
		try (DataInputStream in = ZoneVolumeMapper.load(this, name)) {
			World world = getWorld();
			if (in == null) {
				callback.fail("Area not saved");
				return;
			}
			if (world == null) {
				callback.fail("World " + worldName + " not loaded");
				return;
			}
			callback.progressUpdate(0);
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					for (int z = minZ; z <= maxZ; z++) {
						// Reads a short type and a byte data per block, in the same x, y, z order
						// ZoneVolumeMapper.save writes them.
						int type = in.readShort();
						byte data = in.readByte();
						Block b = world.getBlockAt(x, y, z);
						// Only changed blocks are written, and physics is off, so neighbours are
						// not updated while restoring.
						if (b.getTypeId() != type || b.getData() != data) b.setTypeIdAndData(type, data, false);
					}
				}
				// Rounded to two decimals; e.g. minX 10 and maxX 13, after x = 11: 2 * 10000 / 4 =
				// 5000, giving 50.0.
				callback.progressUpdate(Math.round((x - minX + 1) * 10000.0 / (maxX - minX + 1)) / 100.0);
			}
		} catch (Exception e) {
			// A stream that ends early or any other error lands here, so fail is called and finish
			// is skipped.
			ExceptionLogger.log(e);
			callback.fail(e.toString());
			return;
		}
		callback.finish(System.currentTimeMillis() - start);
	}

}
