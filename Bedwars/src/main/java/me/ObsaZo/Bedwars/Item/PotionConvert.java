/*
 * Maps legacy potion durability bytes to Bukkit PotionData, with one enum constant per byte and
 * potion variant. getByData scans the constants in declaration order and returns the first whose
 * byte matches. Callers then read getBase for the PotionData to set on an item, and getColor and
 * getEffects for extras. Every constant leaves the color null and the effect list empty. Several
 * constants repeat the byte and PotionData of an earlier one, so getByData can only ever return
 * the earlier of each such pair.
 */
package me.ObsaZo.Bedwars.Item;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

/**
 * Class to convert DurabilityValues of Potion to PotionData
 */
enum PotionConvert {
	/**
	 * Each PotionData is built as (type, extended, upgraded), so a true second flag marks an
	 * extended-duration variant and a true third flag an upgraded one; no entry sets both.
	 */
	WATER_BOTTLE((byte) 0, new PotionData(PotionType.WATER, false, false), null),
	REGEN1((byte) 1, new PotionData(PotionType.REGEN, false, false), null),
	REGEN2((byte) 33, new PotionData(PotionType.REGEN, false, true), null),
	REGEN3((byte) 65, new PotionData(PotionType.REGEN, true, false), null),
	/**
	 * REGEN4 has the same byte 1 as REGEN1, so getByData((byte) 1) stops at REGEN1 and never
	 * returns this constant; the later repeated entries below behave the same way.
	 */
	REGEN4((byte) 1, new PotionData(PotionType.REGEN, false, false), null),
	REGEN5((byte) 33, new PotionData(PotionType.REGEN, false, true), null),
	REGEN6((byte) 65, new PotionData(PotionType.REGEN, true, false), null),
	SPEED1((byte) 2, new PotionData(PotionType.SPEED, false, false), null),
	SPEED2((byte) 34, new PotionData(PotionType.SPEED, false, true), null),
	SPEED3((byte) 66, new PotionData(PotionType.SPEED, true, false), null),
	SPEED4((byte) 2, new PotionData(PotionType.SPEED, false, false), null),
	SPEED5((byte) 34, new PotionData(PotionType.SPEED, false, true), null),
	SPEED6((byte) 66, new PotionData(PotionType.SPEED, true, false), null),
	FIRE_RESISTANCE1((byte) 35, new PotionData(PotionType.FIRE_RESISTANCE, false, false), null),
	FIRE_RESISTANCE3((byte) 67, new PotionData(PotionType.FIRE_RESISTANCE, true, false), null),
	FIRE_RESISTANCE4((byte) 35, new PotionData(PotionType.FIRE_RESISTANCE, false, false), null),
	FIRE_RESISTANCE6((byte) 67, new PotionData(PotionType.FIRE_RESISTANCE, true, false), null),
	POISON1((byte) 4, new PotionData(PotionType.POISON, false, false), null),
	POISON2((byte) 36, new PotionData(PotionType.POISON, false, true), null),
	POISON3((byte) 68, new PotionData(PotionType.POISON, true, false), null),
	POISON4((byte) 4, new PotionData(PotionType.POISON, false, false), null),
	POISON5((byte) 36, new PotionData(PotionType.POISON, false, true), null),
	POISON6((byte) 68, new PotionData(PotionType.POISON, true, false), null),
	INSTANT_HEAL1((byte) 69, new PotionData(PotionType.INSTANT_HEAL, false, false), null),
	INSTANT_HEAL2((byte) 37, new PotionData(PotionType.INSTANT_HEAL, false, true), null),
	INSTANT_HEAL4((byte) 69, new PotionData(PotionType.INSTANT_HEAL, false, false), null),
	INSTANT_HEAL5((byte) 37, new PotionData(PotionType.INSTANT_HEAL, false, true), null),
	NIGHT_VISION1((byte) 38, new PotionData(PotionType.NIGHT_VISION, false, false), null),
	NIGHT_VISION3((byte) 70, new PotionData(PotionType.NIGHT_VISION, true, false), null),
	NIGHT_VISION4((byte) 38, new PotionData(PotionType.NIGHT_VISION, false, false), null),
	NIGHT_VISION6((byte) 70, new PotionData(PotionType.NIGHT_VISION, true, false), null),
	WEAKNESS1((byte) 40, new PotionData(PotionType.WEAKNESS, false, false), null),
	WEAKNESS3((byte) 72, new PotionData(PotionType.WEAKNESS, true, false), null),
	WEAKNESS4((byte) 40, new PotionData(PotionType.WEAKNESS, false, false), null),
	WEAKNESS6((byte) 72, new PotionData(PotionType.WEAKNESS, true, false), null),
	STRENGTH1((byte) 9, new PotionData(PotionType.STRENGTH, false, false), null),
	STRENGTH2((byte) 41, new PotionData(PotionType.STRENGTH, false, true), null),
	STRENGTH3((byte) 73, new PotionData(PotionType.STRENGTH, true, false), null),
	STRENGTH4((byte) 9, new PotionData(PotionType.STRENGTH, false, false), null),
	STRENGTH5((byte) 41, new PotionData(PotionType.STRENGTH, false, true), null),
	STRENGTH6((byte) 73, new PotionData(PotionType.STRENGTH, true, false), null),
	/**
	 * Declared ahead of SLOWNESS1, so a lookup of 74 returns this constant and a lookup of 42
	 * returns SLOWNESS1; no slowness constant sets the upgraded flag.
	 */
	SLOWNESS3((byte) 74, new PotionData(PotionType.SLOWNESS, true, false), null),
	SLOWNESS1((byte) 42, new PotionData(PotionType.SLOWNESS, false, false), null),
	SLOWNESS4((byte) 42, new PotionData(PotionType.SLOWNESS, false, false), null),
	SLOWNESS6((byte) 74, new PotionData(PotionType.SLOWNESS, true, false), null),
	JUMP1((byte) 11, new PotionData(PotionType.JUMP, false, false), null),
	JUMP2((byte) 43, new PotionData(PotionType.JUMP, false, true), null),
	JUMP3((byte) 75, new PotionData(PotionType.JUMP, true, false), null),
	JUMP4((byte) 11, new PotionData(PotionType.JUMP, false, false), null),
	JUMP5((byte) 43, new PotionData(PotionType.JUMP, false, true), null),
	JUMP6((byte) 75, new PotionData(PotionType.JUMP, true, false), null),
	INSTANT_DAMAGE1((byte) 76, new PotionData(PotionType.INSTANT_DAMAGE, false, false), null),
	INSTANT_DAMAGE2((byte) 44, new PotionData(PotionType.INSTANT_DAMAGE, false, true), null),
	INSTANT_DAMAGE4((byte) 76, new PotionData(PotionType.INSTANT_DAMAGE, false, false), null),
	INSTANT_DAMAGE5((byte) 44, new PotionData(PotionType.INSTANT_DAMAGE, false, true), null),
	WATER_BREATHING1((byte) 45, new PotionData(PotionType.WATER_BREATHING, false, false), null),
	WATER_BREATHING3((byte) 77, new PotionData(PotionType.WATER_BREATHING, true, false), null),
	WATER_BREATHING4((byte) 45, new PotionData(PotionType.WATER_BREATHING, false, false), null),
	WATER_BREATHING6((byte) 77, new PotionData(PotionType.WATER_BREATHING, true, false), null),
	INVISIBILITY1((byte) 46, new PotionData(PotionType.INVISIBILITY, false, false), null),
	INVISIBILITY3((byte) 78, new PotionData(PotionType.INVISIBILITY, true, false), null),
	INVISIBILITY4((byte) 46, new PotionData(PotionType.INVISIBILITY, false, false), null),
	INVISIBILITY6((byte) 78, new PotionData(PotionType.INVISIBILITY, true, false), null);

	/**
	 * Lookup key compared by getByData; as a signed byte it cannot hold values above 127, and
	 * every value here is at most 78.
	 */
	private byte data;
	private PotionData base;
	/**
	 * Null in every constant, so getColor returns null for all of them.
	 */
	private Color color;

	// For example custom potions
	List<PotionEffect> effects;

	/**
	 * No constant fills the varargs parameter, so Arrays.asList wraps an empty array and
	 * getEffects returns an empty fixed-size list whose add and remove throw
	 * UnsupportedOperationException.
	 */
	PotionConvert(byte data, PotionData base, Color color, PotionEffect... effects) {
		this.data = data;
		this.base = base;
		this.color = color;
		this.effects = Arrays.asList(effects);
	}

	/**
	 * Gets the first entry with the given durability value
	 * @param data the durability value
	 * @return the matching entry, or null if there is none
	 */
	public static PotionConvert getByData(byte data) {
		// Linear scan over a fresh values() array where the first match in declaration order wins;
		// for example byte 3 matches no constant and falls through to null, so callers must check
		// for null.
		for (PotionConvert pc : PotionConvert.values()) {
			if (pc.getData() == data)
				return pc;
		}
		return null;
	}

	/**
	 * Gets the durability value of the data instance
	 * @return the durability value
	 */
	public byte getData() {
		return data;
	}

	/**
	 * @return the color of the potion for the ItemStack
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * List of additional effects of the potion
	 * @return a list of {@link PotionEffect}
	 */
	public List<PotionEffect> getEffects() {
		// Returns the stored list itself, so it reflects any later replacement of the field.
		return effects;
	}

	/**
	 * Returns the Potion Data that can be set for the itemstack
	 * @return the {@link PotionData}
	 */
	public PotionData getBase() {
		return base;
	}
}
