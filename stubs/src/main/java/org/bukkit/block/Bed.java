/* Stand-in for the Bukkit API's Bed block state (Minecraft 1.12 era): the bed's colour (red unless set). */
package org.bukkit.block;

import org.bukkit.DyeColor;
import org.bukkit.World;

public class Bed extends BlockState {
	private DyeColor color = DyeColor.RED;

	public Bed(Block block) {
		super(block);
		World.Cell c = cell();
		if (c != null && c.color != null)
			color = c.color;
	}

	public DyeColor getColor() {
		return color;
	}

	public void setColor(DyeColor color) {
		this.color = color;
	}

	@Override
	protected void apply(World.Cell c) {
		c.color = color;
	}
}
