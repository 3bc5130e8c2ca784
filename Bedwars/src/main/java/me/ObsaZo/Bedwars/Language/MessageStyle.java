package me.ObsaZo.Bedwars.Language;

import org.bukkit.ChatColor;

/**
 * Enumeration of the possible message styles.
 */
public enum MessageStyle {

	STANDARD("&7[%c%p&7] %r%m", ChatColor.GRAY, ChatColor.GOLD, ChatColor.RED, true, "&7├ %r%m", "&7│ %r%m", "&7└ %r%m"),
	TIMOLIA("%dc│ %c%p%dc» %r%m", ChatColor.GRAY, ChatColor.GOLD, ChatColor.RED, true, "%dc├ %r%m", "%dc│ %r%m", "%dc└ %r%m");

	public String format;
	public ChatColor normal;
	public ChatColor highlight1;
	public ChatColor highlight2;

	public boolean multiline;
	public String multilineFormat;
	public String emptymultilineFormat;
	public String lastmultilineFormat;

	/**
	 * Create a new message style
	 * 
	 * @param format
	 *            the complete format of the style
	 * @param normal
	 *            the normal color
	 * @param highlight1
	 *            the first highlight color
	 * @param highlight2
	 *            the second highlight color
	 */
	MessageStyle(String format, ChatColor normal, ChatColor highlight1, ChatColor highlight2, boolean multiline,
			String multilineFormat, String emptymultilineFormat, String lastmultilineFormat) {
		this.format = format;
		this.normal = normal;
		this.highlight1 = highlight1;
		this.highlight2 = highlight2;

		this.multiline = multiline;
		this.multilineFormat = multilineFormat;
		this.emptymultilineFormat = emptymultilineFormat;
		this.lastmultilineFormat = lastmultilineFormat;
	}

}
