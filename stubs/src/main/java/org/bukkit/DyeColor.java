/* Stand-in for the Bukkit API's DyeColor (Minecraft 1.12 era): the 16 dye colours with their RGB colours. */
package org.bukkit;

public enum DyeColor {
	WHITE(0xF9FFFE), ORANGE(0xF9801D), MAGENTA(0xC74EBD), LIGHT_BLUE(0x3AB3DA), YELLOW(0xFED83D), LIME(0x80C71F),
	PINK(0xF38BAA), GRAY(0x474F52), SILVER(0x9D9D97), CYAN(0x169C9C), PURPLE(0x8932B8), BLUE(0x3C44AA),
	BROWN(0x835432), GREEN(0x5E7C16), RED(0xB02E26), BLACK(0x1D1D21);

	private final int rgb;

	DyeColor(int rgb) {
		this.rgb = rgb;
	}

	public Color getColor() {
		return Color.fromRGB(rgb);
	}
}
