package me.ObsaZo.Bedwars.Mapreset.BlockLoggerReset;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

class LoggedBlock {
	
	public Location loc;
	public Material m;
	public byte data;
	public Biome b;

	public LoggedBlock(Location loc, Material material, byte data, Biome biome) {
		this.loc = loc;
		this.m = material;
		this.data = data;
		this.b = biome;
	}
	
	@SuppressWarnings("deprecation")
	public LoggedBlock(Block b) {
		this(b.getLocation(), b.getType(), b.getData(), b.getBiome());
	}
	
	@SuppressWarnings("deprecation")
	public LoggedBlock(BlockState s) {
		this(s.getLocation(), s.getType(), s.getRawData(), s.getBlock().getBiome());
	}
	
	@SuppressWarnings("deprecation")
	public void reset() {
		this.loc.getBlock().setType(this.m);
		this.loc.getBlock().setData(this.data);
		this.loc.getBlock().setBiome(this.b);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public String toString() {
		return "[" + loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + "] " + m.name() + " (" + data + ")";
	}
}
