/*
 * The server version, read from the package of the server class (e.g.
 * org.bukkit.craftbukkit.v1_12_R1 gives v1_12_R1).
 */
package me.ObsaZo.Bedwars.Reflection;

import org.bukkit.Bukkit;

public class Minecraft {

	/**
	 * Known versions in release order; UNKNOWN (a package without a known version) counts as newer
	 * than all of them.
	 */
	public enum Version {
		v1_8_R1, v1_8_R2, v1_8_R3, v1_9_R1, v1_9_R2, v1_10_R1, v1_11_R1, v1_12_R1, v1_13_R1, v1_13_R2,
		v1_14_R1, v1_15_R1, v1_16_R1, v1_16_R2, v1_16_R3, UNKNOWN;

		/**
		 * @return true if this version is the given one or newer
		 */
		public boolean isAtLeast(Version other) {
			return ordinal() >= other.ordinal();
		}

		static Version of(String packageName) {
			String last = packageName.substring(packageName.lastIndexOf('.') + 1);
			for (Version v : values()) {
				if (v.name().equals(last)) return v;
			}
			return UNKNOWN;
		}
	}

	public static final Version VERSION = Version.of(Bukkit.getServer().getClass().getPackage().getName());

}
