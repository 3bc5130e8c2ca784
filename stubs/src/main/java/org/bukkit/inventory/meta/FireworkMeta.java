/* Stand-in for the Bukkit API's FireworkMeta (Minecraft 1.12 era): a rocket's effects and power. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
	private List<FireworkEffect> effects = new ArrayList<>();
	private int power = 1;

	public void addEffect(FireworkEffect effect) {
		effects.add(effect);
	}

	public List<FireworkEffect> getEffects() {
		return new ArrayList<>(effects);
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		// This stub accepts 128, while Bukkit rejects any power above 127.
		if (power < 0 || power > 128)
			throw new IllegalArgumentException("Power cannot be less than zero or greater than 128");
		this.power = power;
	}

	@Override
	public FireworkMeta clone() {
		FireworkMeta m = (FireworkMeta) super.clone();
		m.effects = new ArrayList<>(effects);
		return m;
	}

	@Override
	protected String extra() {
		return ", effects=" + effects + ", power=" + power;
	}
}
