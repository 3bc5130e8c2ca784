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

	public LoggedBlock(Location loc, Material m, byte data, Biome b) {
		this.loc = loc;
		this.m = m;
		this.data = data;
		this.b = b;
	}

	public LoggedBlock(Block b) {
		this(b.getLocation(), b.getType(), b.getData(), b.getBiome());
	}

	@SuppressWarnings("deprecation")
	public LoggedBlock(BlockState s) {
		this(s.getLocation(), s.getType(), s.getRawData(), s.getBlock()
				.getBiome());
	}

	public void reset() {
		loc.getBlock().setType(m);
		loc.getBlock().setData(data);
		loc.getBlock().setBiome(b);
	}
}
