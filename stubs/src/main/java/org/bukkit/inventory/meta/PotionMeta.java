/* Stand-in for the Bukkit API's PotionMeta (Minecraft 1.12 era): base potion data, custom effects, colour. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
	private PotionData base = new PotionData(PotionType.UNCRAFTABLE);
	private List<PotionEffect> effects = new ArrayList<>();
	private Color color;

	public void setBasePotionData(PotionData data) {
		base = data;
	}

	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		for (int i = 0; i < effects.size(); i++)
			if (effects.get(i).getType() == effect.getType()) {
				if (!overwrite)
					return false;
				// Bukkit returns false if the old effect has the same amplifier, duration and
				// ambient flag; here it is always replaced.
				effects.set(i, effect);
				return true;
			}
		effects.add(effect);
		return true;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public PotionMeta clone() {
		PotionMeta m = (PotionMeta) super.clone();
		m.effects = new ArrayList<>(effects);
		return m;
	}

	@Override
	protected String extra() {
		return ", base=" + base + ", effects=" + effects + ", color=" + color;
	}
}
