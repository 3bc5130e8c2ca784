/* Stand-in for the Bukkit API's TNTPrimed (Minecraft 1.12 era): lit TNT; when its fuse runs out on
 * server ticks it explodes with its yield (EntityExplodeEvent, see World.explode). */
package org.bukkit.entity;

public class TNTPrimed extends Entity {
	private int fuseTicks = 80;
	private float yield = 4;
	private boolean incendiary;

	public TNTPrimed() {
		super(EntityType.PRIMED_TNT);
	}

	public void setFuseTicks(int ticks) {
		fuseTicks = ticks;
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

	public void setIsIncendiary(boolean flag) {
		incendiary = flag;
	}

	@Override
	public void tick() {
		super.tick();
		if (--fuseTicks <= 0) {
			remove();
			getWorld().explode(this, getLocation(), yield, true);
		}
	}
}
