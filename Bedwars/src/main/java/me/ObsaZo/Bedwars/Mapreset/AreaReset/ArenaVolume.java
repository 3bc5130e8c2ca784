/*
 * The volume of a game's area between its two corners, saved under the game's name.
 */
package me.ObsaZo.Bedwars.Mapreset.AreaReset;

import java.sql.SQLException;

import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Mapreset.ResetCallback;
import me.ObsaZo.Bedwars.ObsaZo;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;

public class ArenaVolume extends Volume {

	private Location cornerOne;
	private Location cornerTwo;

	public ArenaVolume(String name) {
		super(name);
	}

	public void setCornerOne(Location loc) {
		cornerOne = loc;
	}

	public void setCornerTwo(Location loc) {
		cornerTwo = loc;
	}

	public boolean hasTwoCorners() {
		return cornerOne != null && cornerTwo != null;
	}

	/**
	 * Takes the box between the corners as this volume's box
	 */
	public void loadCorners() throws NotNorthwestException, NotSoutheastException {
		if (cornerOne == null || cornerOne.getWorld() == null) throw new NotNorthwestException();
		if (cornerTwo == null || cornerTwo.getWorld() == null || !cornerTwo.getWorld().getName().equals(cornerOne.getWorld().getName())) {
			throw new NotSoutheastException();
		}
		setBounds(cornerOne, cornerTwo);
	}

	public void saveBlocks() {
		new ArenaVolumeSaveJob(this, getName()).run();
	}

	public boolean isSaved() {
		try {
			return ZoneVolumeMapper.isSaved(getName());
		} catch (SQLException e) {
			ExceptionLogger.log(e);
			return false;
		}
	}

	/**
	 * Runs resetBlocks on the main thread in the next tick
	 */
	public void resetBlocksAsJob(ResetCallback callback) {
		Bukkit.getScheduler().runTask(ObsaZo.getPlugin(), new BlockResetJob(this, callback));
	}

	/**
	 * Removes dropped items, projectiles and primed TNT in the box (not players, villagers and
	 * other living entities)
	 */
	public void resetEntities() {
		World world = getWorld();
		if (world == null) return;
		for (Entity e : world.getEntities()) {
			if ((e instanceof Item || e instanceof Projectile || e instanceof TNTPrimed) && contains(e.getLocation())) {
				e.remove();
			}
		}
	}

}
