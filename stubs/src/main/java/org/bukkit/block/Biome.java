/* Stand-in for the Bukkit API's Biome (Minecraft 1.12 era): a few biomes; a block column is PLAINS
 * until set otherwise. */
package org.bukkit.block;

public enum Biome {
	OCEAN, PLAINS, DESERT, EXTREME_HILLS, FOREST, TAIGA, SWAMPLAND, RIVER, HELL, SKY, FROZEN_OCEAN, ICE_FLATS, BEACHES,
	JUNGLE, SAVANNA, MESA, VOID
}
