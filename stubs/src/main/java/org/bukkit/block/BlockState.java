/* Stand-in for the Bukkit API's BlockState (Minecraft 1.12 era): a snapshot of a block's type and
 * data that update() writes back. Sign, Skull and block.Bed add their own parts. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public class BlockState {
	protected final Block block;
	private Material type;
	private byte data;

	public BlockState(Block block) {
		this.block = block;
		this.type = block.getType();
		this.data = block.getData();
	}

	public Block getBlock() {
		return block;
	}

	public World getWorld() {
		return block.getWorld();
	}

	public Location getLocation() {
		return block.getLocation();
	}

	public int getX() {
		return block.getX();
	}

	public int getY() {
		return block.getY();
	}

	public int getZ() {
		return block.getZ();
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public void setType(Material type) {
		this.type = type;
	}

	public byte getRawData() {
		return data;
	}

	public MaterialData getData() {
		return MaterialData.of(type, data);
	}

	public void setData(MaterialData d) {
		this.data = d.getData();
	}

	public boolean update() {
		return update(false);
	}

	public boolean update(boolean force) {
		return update(force, true);
	}

	// writes the snapshot back; without force only while the block still has the snapshot's type
	public boolean update(boolean force, boolean applyPhysics) {
		if (!force && block.getType() != type)
			return false;
		World w = block.getWorld();
		World.Cell c = w.getCell(block.getX(), block.getY(), block.getZ());
		if (c == null || c.type != type)
			c = w.setCell(block.getX(), block.getY(), block.getZ(), type, data);
		else
			c.data = data;
		if (c != null)
			apply(c);
		return true;
	}

	// the parts a kind of state adds to the stored block
	protected void apply(World.Cell c) {
	}

	protected World.Cell cell() {
		return block.getWorld().getCell(block.getX(), block.getY(), block.getZ());
	}
}
