/*
 * Snapshots a block's location, material and data byte when constructed, together with a name
 * supplied by the caller.
 */
package me.ObsaZo.Bedwars.BlockExplosion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

class SavedBlock {
	
	public Location loc;
	public Material type;
	public byte data;
	public String name;
	
	public SavedBlock(Block b, String name) {
		loc = b.getLocation();
		type = b.getType();
		data = b.getData();
		this.name = name;
	}

}
