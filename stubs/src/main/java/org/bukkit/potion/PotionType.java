/* Stand-in for the Bukkit API's PotionType (Minecraft 1.12 era): the base potions. */
package org.bukkit.potion;

public enum PotionType {
	UNCRAFTABLE, WATER, MUNDANE, THICK, AWKWARD, NIGHT_VISION, INVISIBILITY, JUMP, FIRE_RESISTANCE, SPEED, SLOWNESS,
	WATER_BREATHING, INSTANT_HEAL, INSTANT_DAMAGE, POISON, REGEN, STRENGTH, WEAKNESS, LUCK
}
