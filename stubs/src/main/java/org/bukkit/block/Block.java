/* Stand-in for the Bukkit API's Block (Minecraft 1.12 era): a position in a world; type, legacy data
 * and biome are read from and written to the world's memory. getState() gives a Sign, Skull or Bed
 * state for those blocks. */
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		World.Cell c = world.getCell(x, y, z);
		return c == null ? Material.AIR : c.type;
	}

	public int getTypeId() {
		return getType().getId();
	}

	public byte getData() {
		World.Cell c = world.getCell(x, y, z);
		return c == null ? 0 : c.data;
	}

	public void setType(Material type) {
		setType(type, true);
	}

	public void setType(Material type, boolean applyPhysics) {
		// applyPhysics is ignored and no neighbour updates happen in this stub; as in Bukkit, a
		// new type resets the data to 0.
		world.setCell(x, y, z, type, (byte) 0);
	}

	public void setData(byte data) {
		setData(data, true);
	}

	public void setData(byte data, boolean applyPhysics) {
		World.Cell c = world.getCell(x, y, z);
		if (c != null)
			c.data = data;
	}

	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		Material m = Material.getMaterial(type);
		if (m == null)
			return false;
		world.setCell(x, y, z, m, data);
		return true;
	}

	public boolean isEmpty() {
		return getType() == Material.AIR;
	}

	public boolean isLiquid() {
		Material m = getType();
		return m == Material.WATER || m == Material.STATIONARY_WATER || m == Material.LAVA || m == Material.STATIONARY_LAVA;
	}

	public Biome getBiome() {
		return world.getBiome(x, z);
	}

	public void setBiome(Biome biome) {
		world.setBiome(x, z, biome);
	}

	public Block getRelative(int dx, int dy, int dz) {
		return world.getBlockAt(x + dx, y + dy, z + dz);
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face, 1);
	}

	public Block getRelative(BlockFace face, int distance) {
		return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
	}

	public BlockState getState() {
		switch (getType()) {
		case SIGN_POST: case WALL_SIGN:
			return new Sign(this);
		case SKULL:
			return new Skull(this);
		case BED_BLOCK:
			return new Bed(this);
		default:
			return new BlockState(this);
		}
	}

	// what breaking the block would drop: the block itself (a fresh list each time)
	public Collection<ItemStack> getDrops() {
		Collection<ItemStack> drops = new ArrayList<>();
		// No drop rules or tools apply here, unlike a server: stone yields stone rather than
		// cobblestone, and air and liquids yield nothing.
		if (getType() != Material.AIR && !isLiquid())
			drops.add(new ItemStack(getType(), 1, getData()));
		return drops;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block))
			return false;
		Block b = (Block) o;
		return b.x == x && b.y == y && b.z == z && Objects.equals(world.getName(), b.world.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(world.getName(), x, y, z);
	}

	@Override
	public String toString() {
		return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + ",data=" + getData() + "}";
	}
}
