/*
 * Saves a loaded world's folder to a backup at dat/<folder>/<world folder name> under the plugin's
 * data folder, or restores the world from that backup. Both operations first empty the world:
 * players go to another loaded world with their spot remembered in locs, or are kicked when there
 * is no other world. The world is then unloaded with saving, the target directory is deleted, the
 * source is copied over, and the world is reloaded by name so the remembered players can be sent
 * back. The static fields carry this state to endSave or endReset, which undo it on success and on
 * every failure, and progress, failure reasons and elapsed time go to an optional ResetCallback.
 */
package me.ObsaZo.Bedwars.Mapreset.WorldReset;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ObsaZo.Bedwars.Language.Messages;
import me.ObsaZo.Bedwars.Logger.ExceptionLogger;
import me.ObsaZo.Bedwars.Mapreset.ResetCallback;
import me.ObsaZo.Bedwars.ObsaZo;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

public class WorldReset {

	/**
	 * Name of the world to load again; endSave and endReset reload it and then set it back to
	 * null.
	 */
	private static String unloaded;
	/**
	 * Folder of the running save, null when none; saveWorld refuses to start while it is set.
	 */
	private static String saving;
	private static boolean resetRunning = false;
	/**
	 * Where each moved player stood; endSave and endReset send those still online back there, then
	 * clear the map.
	 */
	private static HashMap<Player, Location> locs = new HashMap<Player, Location>();

	/**
	 * Restores the world from its backup; the result reaches only the callback, as fail with a
	 * reason or as finish with the elapsed milliseconds.
	 */
	@SuppressWarnings("deprecation")
	public static void reset(World world, String folder, ResetCallback callback) {
		long start = System.currentTimeMillis();
		progress(callback, 0);
		if(world == null) {
			fail(callback, world, "World is null");
			endReset();
			return;
		}
		checkFolders(folder);
		progress(callback, 5);
		resetRunning = true;
		progress(callback, 6);
		List<Player> players = getPlayers(world);
		progress(callback, 7);
		// With no other loaded world there is nowhere to send players, so they are kicked instead.
		World alt = getAlt(world);
		progress(callback, 8);
		if(alt == null) {
			for(Player p : players) {
				p.kickPlayer(ChatColor.GRAY + Messages.msg(p, "save.kickinforeset"));
			}
		}else {
			for(Player p : players) {
				locs.put(p, p.getLocation());
				p.teleport(alt.getSpawnLocation());
				Messages.info(p, "save.teleportinforeset");
			}
		}
		progress(callback, 20);
		// Players are counted again because unloading fails while anyone is in the world, so
		// anyone left aborts the reset here.
		players = getPlayers(world);
		if(players.size() > 0) {
			fail(callback, world, "Could not teleport all players out of the map");
			endReset();
			return;
		}
		progress(callback, 28);
		// Set before unloading, so endReset loads the world again even when the unload fails.
		unloaded = world.getName();
		if(!unloadWorldFromBukkit(world.getName(), true)) {
			fail(callback, world, "The world could not be unloaded");
			endReset();
			return;
		}
		progress(callback, 55);
		File w = world.getWorldFolder();
		if(!deleteWorldFolder(w)) {
			fail(callback, world, "The world folder could not be deleted");
			endReset();
			return;
		}
		progress(callback, 70);
		// With folder "arena" and world folder "map" this is <data folder>/dat/arena/map.
		File backup = new File(ObsaZo.getPlugin().getDataFolder() + "/dat/" +
				folder + "/" + w.getName());
		if(!copy(backup, w)) {
			fail(callback, world, "The backup of the world folder could not be restored");
			endReset();
			return;
		}
		progress(callback, 90);
		progress(callback, 95);
		// Reloads the world from the restored files, so Bukkit.getWorld below finds it.
		endReset();
		// world was unloaded: the autosave setting goes to the world loaded again
		Bukkit.getWorld(world.getName()).setAutoSave(false);
		progress(callback, 100);
		endReset();
		finish(callback, world, System.currentTimeMillis() - start);
		return;
	}

	/**
	 * Creates the data folder, dat and dat/<world> one level at a time, since mkdir makes no
	 * parent directories; failures are ignored.
	 */
	private static void checkFolders(String world) {
		File folder = ObsaZo.getPlugin().getDataFolder();
		if(!folder.exists()) folder.mkdir();
		folder = new File(ObsaZo.getPlugin().getDataFolder() + "/dat/");
		if(!folder.exists()) folder.mkdir();
		folder = new File(ObsaZo.getPlugin().getDataFolder() + "/dat/" + world + "/");
		if(!folder.exists()) folder.mkdir();
	}

	/**
	 * Copies the world folder into the backup and returns true on success; failures reach the
	 * player as a message key as well as the callback, and a null player returns false at once.
	 */
	@SuppressWarnings("deprecation")
	public static boolean saveWorld(Player player, World world, String folder, ResetCallback callback) {
		long start = System.currentTimeMillis();
		if(player == null) return false;
		checkFolders(folder);
		progress(callback, 0);
		if(world == null) {
			fail(callback, world, "World is null");
			endSave();
			Messages.error(player, "save.noworld", folder);
			return false;
		}
		progress(callback, 1);
		if(resetRunning) {
			fail(callback, world, "There is already a reset process running");
			endSave();
			Messages.error(player, "save.alreadyreset");
			return false;
		}
		progress(callback, 2);
		if(saving != null) {
			fail(callback, world, "Already saving a world: " + saving);
			Messages.error(player, "save.alreadysaving", saving);
			endSave();
			return false;
		}
		progress(callback, 4);
		saving = folder;
		List<Player> players = getPlayers(world);
		World alt = getAlt(world);
		progress(callback, 5);
		if(alt == null) {
			for(Player p : players) {
				p.kickPlayer(ChatColor.GRAY + Messages.msg(p, "save.kickinfo"));
			}
		}else {
			for(Player p : players) {
				locs.put(p, p.getLocation());
				p.teleport(alt.getSpawnLocation());
				Messages.info(p, "save.teleportinfo");
			}
		}
		progress(callback, 10);
		players = getPlayers(world);
		if(players.size() > 0) {
			endSave();
			fail(callback, world, "The world could not be emptied");
			Messages.error(player, "save.worldnotempty");
			return false;
		}
		progress(callback, 11);
		// Blocks the calling thread for one second before unloading; an interruption aborts the
		// save.
		try {
			Thread.sleep(1000);
		}catch(Exception e) {
			ExceptionLogger.log(e);
			endSave();
			fail(callback, world, "Exception in sleep process");
			Messages.error(player, "save.error", 2);
			return false;
		}
		progress(callback, 20);
		if(!unloadWorldFromBukkit(world.getName(), true)) {
			endSave();
			fail(callback, world, "Could not unload the world " + world.getName());
			Messages.error(player, "save.couldnotunload");
			return false;
		}
		progress(callback, 35);
		// Set only after a successful unload, so endSave reloads only a world that really was
		// unloaded.
		unloaded = world.getName();
		File w = world.getWorldFolder();
		progress(callback, 40);
		// The old backup goes first because FileUtils.copyDirectory merges into an existing
		// directory and would keep files the world no longer has.
		if(!deleteOldSave(folder, w.getName())) {
			endSave();
			fail(callback, world, "Could not delete the old save state");
			Messages.error(player, "save.olddeleteerror");
			return false;
		}
		progress(callback, 45);
		File backup = new File(ObsaZo.getPlugin().getDataFolder() + "/dat/" +
				folder + "/" + w.getName());
		progress(callback, 50);
		if(!copy(w, backup)) {
			endSave();
			fail(callback, world, "Could not copy the world folder");
			Messages.error(player, "save.couldnotcopy");
			return false;
		}
		progress(callback, 85);
		progress(callback, 95);
		endSave();
		Bukkit.getWorld(world.getName()).setAutoSave(false);
		progress(callback, 100);
		finish(callback, world, System.currentTimeMillis() - start);
		return true;
	}

	/**
	 * Players still inside are moved out first; save true then makes the server write the world
	 * before unloading, so a following copy sees its current state.
	 */
	private static boolean unloadWorldFromBukkit(String name, boolean save) {
		removePlayersFromWorld(name);
		return ObsaZo.getPlugin().getServer().unloadWorld(name, save);
	}

	private static void removePlayersFromWorld(String name) {
		World world = ObsaZo.getPlugin().getServer().getWorld(name);
		if (world != null) {
			// The first world in the server's list; if that is this same world, the players stay
			// in it.
			World newworld = ObsaZo.getPlugin().getServer().getWorlds().get(0);
			List<Player> players = world.getPlayers();
			for (Player p : players) {
				p.teleport(newworld.getSpawnLocation());
			}
		}
	}

	private static List<Player> getPlayers(World w){
		List<Player> players = new ArrayList<Player>();
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.getWorld().getName().equals(w.getName())) players.add(p);
		}
		return players;
	}

	/**
	 * mkdir makes only the last directory, so a missing parent gives false; exceptions from the
	 * copy are logged and also give false.
	 */
	private static boolean copy(File from, File to) {
		if(!to.exists()) {
			if(!to.mkdir()) return false;
		}
		try {
			FileUtils.copyDirectory(from, to);
			return true;
		}catch(Exception e) {
			ExceptionLogger.log(e);
			return false;
		}
	}

	/**
	 * Null gives false, a missing folder counts as already deleted, and a plain file gives false.
	 */
	private static boolean deleteWorldFolder(File file) {
		if(file == null) return false;
		if(!file.exists()) return true;
		if(file.isDirectory()) {
			try {
				FileUtils.deleteDirectory(file);
				return true;
			}catch(Exception e) {
				ExceptionLogger.log(e);
				return false;
			}
		}
		return false;
	}

	private static boolean deleteOldSave(String folder, String w) {
		File file = new File(ObsaZo.getPlugin().getDataFolder() + "/dat/" +
				folder + "/" + w);
		if(!file.exists()) return true;
		if(file.isDirectory()) {
			try {
				FileUtils.deleteDirectory(file);
				return true;
			}catch(Exception e) {
				ExceptionLogger.log(e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Loads the named world from its folder, or generates it when no folder exists.
	 */
	private static void load(String world) {
		Bukkit.getServer().createWorld(new WorldCreator(world));
	}

	/**
	 * The world is loaded before players are sent back, so they land in a loaded world.
	 */
	private static void endSave() {
		if(unloaded != null) {
			load(unloaded);
			unloaded = null;
		}
		for(Player p : locs.keySet()) {
			if(p != null && p.isOnline()) {
				Messages.info(p, "save.teleportback");
				p.teleport(locs.get(p));
			}
		}
		locs.clear();
		saving = null;
	}

	private static void endReset() {
		if(unloaded != null) {
			load(unloaded);
			unloaded = null;
		}
		for(Player p : locs.keySet()) {
			if(p != null && p.isOnline()) {
				Messages.info(p, "save.teleportbackreset");
				p.teleport(locs.get(p));
			}
		}
		locs.clear();
		resetRunning = false;
	}

	/**
	 * Null when exc is the only loaded world.
	 */
	private static World getAlt(World exc) {
		for(World w : Bukkit.getWorlds()) {
			if(!w.getName().equals(exc.getName())) return w;
		}
		return null;
	}

	public static boolean hasSave(World world, String folder) {
		if(world == null) return false;
		File w = world.getWorldFolder();
		if(w == null) return false;
		File backup = new File(ObsaZo.getPlugin().getDataFolder() + "/dat/" +
				folder + "/" + w.getName());
		return backup.exists();
	}

	private static void fail(ResetCallback callback, World world, String reason) {
		if(callback != null) callback.fail(reason);
	}

	/**
	 * Percentages are sent rounded to two places, e.g. 33.3333 as 33.33.
	 */
	private static void progress(ResetCallback callback, double percent) {
		if(callback != null) callback.progressUpdate(round(percent, 2));
	}

	private static void finish(ResetCallback callback, World world, float milliseconds) {
		if(callback != null) callback.finish(milliseconds);
	}

	/**
	 * BigDecimal(double) keeps the exact binary value, so 2.675, stored just below it, rounds
	 * HALF_UP to 2.67; a negative place count throws.
	 */
	private static double round(double d, int decimalPlace){
		if(decimalPlace < 0) throw new IllegalArgumentException();
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
}
