/* Stand-in for the Bukkit API's SkullType (Minecraft 1.12 era): the kind of head a skull block shows. */
package org.bukkit;

public enum SkullType {
	SKELETON, WITHER, ZOMBIE, PLAYER, CREEPER, DRAGON
}
