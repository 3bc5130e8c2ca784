/*
 * Holds a block's location, material, data value and biome, as captured at one moment, so reset
 * can later write all three back to that location.
 */
package me.ObsaZo.Bedwars.Mapreset.BlockLoggerReset;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

class LoggedBlock {
	
	public Location loc;
	public Material material;
	public byte data;
	public Biome biome;

	public LoggedBlock(Location loc, Material material, byte data, Biome biome) {
		this.loc = loc;
		this.material = material;
		this.data = data;
		this.biome = biome;
	}
	
	@SuppressWarnings("deprecation")
	public LoggedBlock(Block b) {
		this(b.getLocation(), b.getType(), b.getData(), b.getBiome());
	}
	
	@SuppressWarnings("deprecation")
	public LoggedBlock(BlockState s) {
		// The state's raw data and type describe the block held in that state, e.g. the block that
		// a placement replaced.
		this(s.getLocation(), s.getType(), s.getRawData(), s.getBlock().getBiome());
	}
	
	@SuppressWarnings("deprecation")
	public void reset() {
		// The material is set before the data value, so the data applies to the restored material.
		this.loc.getBlock().setType(this.material);
		this.loc.getBlock().setData(this.data);
		this.loc.getBlock().setBiome(this.biome);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String toString() {
		return "[" + loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + "] " + material.name() + " (" + data + ")";
	}
}
