/* Stand-in for the Bukkit API's SpawnEggMeta (Minecraft 1.12 era): the entity a spawn egg spawns. */
package org.bukkit.inventory.meta;

import org.bukkit.entity.EntityType;

public class SpawnEggMeta extends ItemMeta {
	private EntityType spawnedType;

	public void setSpawnedType(EntityType type) {
		spawnedType = type;
	}

	@Override
	public SpawnEggMeta clone() {
		return (SpawnEggMeta) super.clone();
	}

	@Override
	protected String extra() {
		return ", spawns=" + spawnedType;
	}
}
