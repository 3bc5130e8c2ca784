/* Stand-in for the Bukkit API's Firework (Minecraft 1.12 era): a rocket with its meta; it goes off
 * (is removed) after its flight time. */
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class Firework extends Entity {
	private FireworkMeta meta = (FireworkMeta) ItemMeta.forType(Material.FIREWORK);

	public Firework() {
		super(EntityType.FIREWORK);
	}

	public FireworkMeta getFireworkMeta() {
		return meta.clone();
	}

	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = meta.clone();
	}

	public void detonate() {
		remove();
	}

	@Override
	public void tick() {
		super.tick();
		if (getTicksLived() > 10 + 10 * meta.getPower())
			detonate();
	}
}
