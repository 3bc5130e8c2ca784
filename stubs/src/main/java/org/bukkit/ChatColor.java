/* Stand-in for the Bukkit API's ChatColor (Minecraft 1.12 era): the § colour and format codes,
 * with translateAlternateColorCodes, stripColor, getLastColors and asBungee. */
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true), ITALIC('o', true), RESET('r');

	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]");
	private final char code;
	private final boolean format;

	ChatColor(char code) {
		this(code, false);
	}

	ChatColor(char code, boolean format) {
		this.code = code;
		this.format = format;
	}

	public char getChar() {
		return code;
	}

	public boolean isFormat() {
		return format;
	}

	public net.md_5.bungee.api.ChatColor asBungee() {
		return net.md_5.bungee.api.ChatColor.getByChar(code);
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/**
	 * Upper case matches here, so 'A' gives GREEN; Bukkit's lookup is case-sensitive and gives
	 * null for upper case.
	 */
	public static ChatColor getByChar(char code) {
		for (ChatColor c : values())
			if (c.code == Character.toLowerCase(code))
				return c;
		return null;
	}

	public static ChatColor getByChar(String code) {
		// Null or empty gives null here, where Bukkit throws IllegalArgumentException.
		return code == null || code.isEmpty() ? null : getByChar(code.charAt(0));
	}

	public static String stripColor(String input) {
		return input == null ? null : STRIP.matcher(input).replaceAll("");
	}

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] b = text.toCharArray();
		for (int i = 0; i < b.length - 1; i++)
			if (b[i] == alt && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
				b[i] = COLOR_CHAR;
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		return new String(b);
	}
}
