/* Stand-in for the Bukkit API's material.Bed (Minecraft 1.12 era): reads a bed block's data byte
 * (bit 8 = head half, low two bits = facing: 0 south, 1 west, 2 north, 3 east). */
package org.bukkit.material;

import org.bukkit.Material;

public class Bed extends MaterialData {
	public Bed() {
		super(Material.BED_BLOCK);
	}

	public Bed(Material type, byte data) {
		super(type, data);
	}

	public boolean isHeadOfBed() {
		return (getData() & 0x8) == 0x8;
	}
}
