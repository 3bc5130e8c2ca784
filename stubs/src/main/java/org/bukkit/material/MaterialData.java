/* Stand-in for the Bukkit API's MaterialData (Minecraft 1.12 era): a material with its legacy data
 * byte. of() gives a material.Bed for bed blocks. */
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData implements Cloneable {
	private final Material type;
	private byte data;

	public MaterialData(Material type) {
		this(type, (byte) 0);
	}

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public static MaterialData of(Material type, byte data) {
		// Only beds get a subclass here; Bukkit gives many other materials their own data class,
		// such as Wool.
		return type == Material.BED_BLOCK || type == Material.BED ? new Bed(type, data) : new MaterialData(type, data);
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	@Override
	public MaterialData clone() {
		try {
			return (MaterialData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + data;
	}

	@Override
	public String toString() {
		return type + "(" + data + ")";
	}
}
