/* Stand-in for the Bukkit API's LeatherArmorMeta (Minecraft 1.12 era): the dye colour of leather armour. */
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
	public static final Color DEFAULT = Color.fromRGB(0xA06540);
	private Color color = DEFAULT;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color == null ? DEFAULT : color;
	}

	@Override
	public LeatherArmorMeta clone() {
		return (LeatherArmorMeta) super.clone();
	}

	@Override
	protected String extra() {
		return ", color=" + color;
	}
}
