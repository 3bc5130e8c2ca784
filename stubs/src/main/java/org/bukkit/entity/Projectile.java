/* Stand-in for the Bukkit API's Projectile (Minecraft 1.12 era), a plain class: its shooter, and the
 * flight the host runs on ticks (velocity, gravity, drag) until it hits a block or a living entity,
 * when ProjectileHitEvent fires and the projectile is removed. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.util.Vector;

public class Projectile extends Entity {
	private LivingEntity shooter;

	protected Projectile(EntityType type) {
		super(type);
	}

	public LivingEntity getShooter() {
		return shooter;
	}

	public void setShooter(LivingEntity shooter) {
		this.shooter = shooter;
	}

	public void setBounce(boolean bounce) {
	}

	// blocks per tick when launched, and the pull down per tick
	protected double launchSpeed() {
		return 1.5;
	}

	protected double gravityStep() {
		return 0.03;
	}

	@Override
	public void tick() {
		super.tick();
		World w = getWorld();
		Location from = getLocation();
		Vector v = getVelocity();
		int steps = Math.max(1, (int) Math.ceil(v.length() / 0.25));
		for (int i = 1; i <= steps; i++) {
			Location at = from.clone().add(v.clone().multiply((double) i / steps));
			Block b = w.getBlockAt(at);
			if (b.getType() != org.bukkit.Material.AIR && !b.isLiquid()) {
				hit(at);
				return;
			}
			for (Entity e : w.getNearbyEntities(at, 0.45, 2, 0.45)) {
				double dy = at.getY() - e.getLocation().getY();
				if (e != this && e != shooter && e instanceof LivingEntity && dy >= -0.1 && dy <= 1.9) {
					hit(at);
					return;
				}
			}
		}
		move(from.add(v));
		if (hasGravity())
			v.setY(v.getY() - gravityStep());
		setVelocity(v.multiply(0.99));
		if (getLocation().getY() < -64 || getTicksLived() > 1200)
			remove();
	}

	private void hit(Location at) {
		move(at);
		getServer().getPluginManager().callEvent(new ProjectileHitEvent(this));
		remove();
		onHit();
	}

	// what a kind of projectile does where it hits (a fireball explodes)
	protected void onHit() {
	}
}
