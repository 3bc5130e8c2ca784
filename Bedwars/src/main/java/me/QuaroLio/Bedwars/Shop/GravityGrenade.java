/*
 * The grenade thrown from the shop's fireball item: GameListener launches a snowball and records
 * its id here. Where that snowball hits, a primed TNT with no fuse explodes, so the explosion has
 * an entity source: EntityExplodeEvent fires, the game's explosion rules and the block log apply.
 */
package me.QuaroLio.Bedwars.Shop;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class GravityGrenade implements Listener {

	// Ids of the snowballs that are grenades
	public static Set<UUID> explosiveIds = new HashSet<>();

	private static final float POWER = 2F;

	@EventHandler
	public void onHit(ProjectileHitEvent e) {
		if (!(e.getEntity() instanceof Snowball) || !explosiveIds.remove(e.getEntity().getUniqueId())) return;
		Location loc = e.getEntity().getLocation();
		TNTPrimed tnt = loc.getWorld().spawn(loc, TNTPrimed.class);
		tnt.setYield(POWER);
		tnt.setFuseTicks(0);
	}

}
