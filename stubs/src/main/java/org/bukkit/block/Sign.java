/* Stand-in for the Bukkit API's Sign block state (Minecraft 1.12 era): four lines of text. */
package org.bukkit.block;

import org.bukkit.World;

public class Sign extends BlockState {
	private final String[] lines = { "", "", "", "" };

	public Sign(Block block) {
		super(block);
		World.Cell c = cell();
		if (c != null && c.lines != null)
			System.arraycopy(c.lines, 0, lines, 0, 4);
	}

	public String[] getLines() {
		return lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		if (line != null && line.length() > 384)
			throw new IllegalArgumentException("Line too long");
		lines[index] = line == null ? "" : line;
	}

	@Override
	protected void apply(World.Cell c) {
		c.lines = lines.clone();
	}
}
