/* Stand-in for the Bukkit API's WorldCreator (Minecraft 1.12 era): names the world that
 * Server.createWorld loads (from its folder) or creates. */
package org.bukkit;

public class WorldCreator {
	private final String name;

	public WorldCreator(String name) {
		if (name == null)
			throw new IllegalArgumentException("World name cannot be null");
		this.name = name;
	}

	public static WorldCreator name(String name) {
		return new WorldCreator(name);
	}

	public String name() {
		return name;
	}

	public World createWorld() {
		return Bukkit.createWorld(this);
	}
}
