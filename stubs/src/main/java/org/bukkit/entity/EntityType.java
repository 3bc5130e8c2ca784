/* Stand-in for the Bukkit API's EntityType (Minecraft 1.12 era): the entity kinds the stand-in world
 * can hold, each with its class. */
package org.bukkit.entity;

public enum EntityType {
	DROPPED_ITEM(Item.class, "item"), ARROW(Arrow.class, "arrow"), SNOWBALL(Snowball.class, "snowball"),
	FIREBALL(Fireball.class, "fireball"), ENDER_PEARL(EnderPearl.class, "ender_pearl"), PRIMED_TNT(TNTPrimed.class, "tnt"),
	FIREWORK(Firework.class, "fireworks_rocket"), ARMOR_STAND(ArmorStand.class, "armor_stand"), VILLAGER(Villager.class, "villager"),
	PLAYER(Player.class, null), UNKNOWN(null, null);

	private final Class<? extends Entity> cls;
	private final String name;

	EntityType(Class<? extends Entity> cls, String name) {
		this.cls = cls;
		this.name = name;
	}

	public Class<? extends Entity> getEntityClass() {
		return this == PLAYER ? null : cls;
	}

	public String getName() {
		return name;
	}
}
