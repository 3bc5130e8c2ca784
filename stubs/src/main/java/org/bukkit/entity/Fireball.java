/* Stand-in for the Bukkit API's Fireball (Minecraft 1.12 era): a projectile without gravity that
 * explodes (yield, incendiary) where it hits. */
package org.bukkit.entity;

import org.bukkit.util.Vector;

public class Fireball extends Projectile {
	private float yield = 1;
	private boolean incendiary = true;

	public Fireball() {
		super(EntityType.FIREBALL);
		setGravity(false);
	}

	public float getYield() {
		return yield;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public boolean isIncendiary() {
		return incendiary;
	}

	public void setIsIncendiary(boolean incendiary) {
		this.incendiary = incendiary;
	}

	public Vector getDirection() {
		return getVelocity().normalize();
	}

	@Override
	protected double launchSpeed() {
		return 1;
	}

	@Override
	protected void onHit() {
		getWorld().explode(this, getLocation(), yield, true);
	}
}
