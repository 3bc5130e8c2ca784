/* Stand-in for the server internals' WorldServer (v1_12_R1): a world's internal side, here only its
 * world border. */
package net.minecraft.server.v1_12_R1;

public class WorldServer {
	private final org.bukkit.World world;
	private final WorldBorder border = new WorldBorder();

	public WorldServer(org.bukkit.World world) {
		this.world = world;
	}

	public org.bukkit.World getWorld() {
		return world;
	}

	public WorldBorder getWorldBorder() {
		return border;
	}
}
