/* Stand-in for the Bukkit API's PotionEffect (Minecraft 1.12 era): type, duration in ticks, amplifier. */
package org.bukkit.potion;

import org.bukkit.entity.LivingEntity;

/**
 * Immutable effect data with value equality; every constructor ends in the five-argument one.
 */
public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;
	private final boolean ambient, particles;

	/**
	 * Defaults ambient to true in this stub, unlike Bukkit, which defaults it to false.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this(type, duration, amplifier, ambient, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		if (type == null)
			throw new IllegalArgumentException("effect type cannot be null");
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public boolean isAmbient() {
		return ambient;
	}

	public boolean hasParticles() {
		return particles;
	}

	public boolean apply(LivingEntity entity) {
		return entity.addPotionEffect(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PotionEffect))
			return false;
		PotionEffect e = (PotionEffect) o;
		return e.type == type && e.duration == duration && e.amplifier == amplifier && e.ambient == ambient && e.particles == particles;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type.getId(), duration, amplifier, ambient, particles);
	}

	@Override
	public String toString() {
		return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
	}
}
