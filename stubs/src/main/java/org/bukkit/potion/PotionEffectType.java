/* Stand-in for the Bukkit API's PotionEffectType (Minecraft 1.12 era): the effect kinds with their ids. */
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.List;

public class PotionEffectType {
	private static final List<PotionEffectType> ALL = new ArrayList<>();
	public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED"), SLOW = new PotionEffectType(2, "SLOW"),
			FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING"), SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING"),
			INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE"), HEAL = new PotionEffectType(6, "HEAL"),
			HARM = new PotionEffectType(7, "HARM"), JUMP = new PotionEffectType(8, "JUMP"), CONFUSION = new PotionEffectType(9, "CONFUSION"),
			REGENERATION = new PotionEffectType(10, "REGENERATION"), DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE"),
			FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE"), WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING"),
			INVISIBILITY = new PotionEffectType(14, "INVISIBILITY"), BLINDNESS = new PotionEffectType(15, "BLINDNESS"),
			NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION"), HUNGER = new PotionEffectType(17, "HUNGER"),
			WEAKNESS = new PotionEffectType(18, "WEAKNESS"), POISON = new PotionEffectType(19, "POISON"), WITHER = new PotionEffectType(20, "WITHER"),
			HEALTH_BOOST = new PotionEffectType(21, "HEALTH_BOOST"), ABSORPTION = new PotionEffectType(22, "ABSORPTION"),
			SATURATION = new PotionEffectType(23, "SATURATION"), GLOWING = new PotionEffectType(24, "GLOWING"),
			LEVITATION = new PotionEffectType(25, "LEVITATION"), LUCK = new PotionEffectType(26, "LUCK"), UNLUCK = new PotionEffectType(27, "UNLUCK");
	private final int id;
	private final String name;

	/**
	 * Each constant registers itself when it is created, so lookups work without a server. In
	 * Bukkit, the server registers the real types.
	 */
	private PotionEffectType(int id, String name) {
		this.id = id;
		this.name = name;
		ALL.add(this);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static PotionEffectType getById(int id) {
		for (PotionEffectType t : ALL)
			if (t.id == id)
				return t;
		return null;
	}

	public static PotionEffectType getByName(String name) {
		for (PotionEffectType t : ALL)
			if (t.name.equalsIgnoreCase(name))
				return t;
		return null;
	}

	public static PotionEffectType[] values() {
		return ALL.toArray(new PotionEffectType[0]);
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + id + ", " + name + "]";
	}
}
