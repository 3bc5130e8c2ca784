/* Stand-in for the Bukkit API's LivingEntity (Minecraft 1.12 era): health, potion effects (counted
 * down on ticks), eye location, line of sight and launching projectiles. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {
	private double health = 20, maxHealth = 20;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	protected LivingEntity(EntityType type) {
		super(type);
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		if (health < 0 || health > maxHealth)
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double max) {
		if (max <= 0)
			throw new IllegalArgumentException("Max health must be greater than 0");
		maxHealth = max;
		health = Math.min(health, max);
	}

	@Override
	public boolean isDead() {
		return super.isDead() || health <= 0;
	}

	public double getEyeHeight() {
		// Fixed for every kind of living entity here; Bukkit gives each entity type its own eye
		// height.
		return 1.62;
	}

	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	public Player getKiller() {
		// Always null in this stub; Bukkit returns the player who last killed the entity, if any.
		return null;
	}

	/**
	 * Ignored in this stub, as is setRemoveWhenFarAway; Bukkit stores both flags on the entity.
	 */
	public void setCanPickupItems(boolean pickup) {
	}

	public void setRemoveWhenFarAway(boolean remove) {
	}

	// ---- potion effects

	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (effects.containsKey(effect.getType()) && !force)
			return false;
		effects.put(effect.getType(), effect);
		return true;
	}

	public boolean addPotionEffects(Collection<PotionEffect> list) {
		boolean all = true;
		for (PotionEffect e : list)
			all &= addPotionEffect(e);
		return all;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	// ---- sight

	// ---- projectiles

	public <T extends Projectile> T launchProjectile(Class<? extends T> cls) {
		return launchProjectile(cls, null);
	}

	public <T extends Projectile> T launchProjectile(Class<? extends T> cls, Vector velocity) {
		Location eye = getEyeLocation();
		T p = getWorld().spawn(eye, cls);
		p.setShooter(this);
		p.setVelocity(velocity != null ? velocity : eye.getDirection().multiply(p.launchSpeed()));
		ProjectileLaunchEvent e = new ProjectileLaunchEvent(p);
		getServer().getPluginManager().callEvent(e);
		if (e.isCancelled())
			p.remove();
		return p;
	}

	@Override
	public void tick() {
		super.tick();
		for (PotionEffect e : new ArrayList<>(effects.values()))
			if (e.getDuration() <= 1)
				effects.remove(e.getType());
			else
				effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
	}
}
