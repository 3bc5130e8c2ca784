/* Stand-in for the Bukkit API's PotionData (Minecraft 1.12 era): a base potion type, extended or upgraded. */
package org.bukkit.potion;

public final class PotionData {
	private final PotionType type;
	private final boolean extended, upgraded;

	public PotionData(PotionType type) {
		this(type, false, false);
	}

	public PotionData(PotionType type, boolean extended, boolean upgraded) {
		// Bukkit also rejects a null type and an extended or upgraded flag the type does not
		// allow; this stub checks neither.
		if (extended && upgraded)
			throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
		this.type = type;
		this.extended = extended;
		this.upgraded = upgraded;
	}

	public PotionType getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended && ((PotionData) o).upgraded == upgraded;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, extended, upgraded);
	}

	@Override
	public String toString() {
		return type + (extended ? "+extended" : "") + (upgraded ? "+upgraded" : "");
	}
}
