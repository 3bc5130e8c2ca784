/*
 * Stand-in for the Bukkit API's BukkitRunnable: a Runnable that schedules itself on the server's
 * BukkitScheduler once and can cancel itself (also from inside run()).
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	private BukkitTask task;

	public synchronized boolean isCancelled() {
		return task != null && task.isCancelled();
	}

	public synchronized void cancel() {
		Bukkit.getScheduler().cancelTask(getTaskId());
	}

	public synchronized BukkitTask runTask(Plugin plugin) {
		return setup(plugin, 0, 0);
	}

	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
		return setup(plugin, delay, 0);
	}

	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		// A negative period repeats every tick here. In Bukkit, only 0 becomes 1, and a negative
		// period runs the task once.
		return setup(plugin, delay, Math.max(period, 1));
	}

	/**
	 * Runs on the scheduler's tick on the calling thread, unlike Bukkit, which uses another
	 * thread.
	 */
	public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
		return setup(plugin, 0, 0);
	}

	public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) {
		return setup(plugin, delay, 0);
	}

	public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return setup(plugin, delay, Math.max(period, 1));
	}

	public synchronized int getTaskId() {
		if (task == null) {
			throw new IllegalStateException("Not scheduled yet");
		}
		return task.getTaskId();
	}

	private BukkitTask setup(Plugin plugin, long delay, long period) {
		if (task != null) {
			throw new IllegalStateException("Already scheduled as " + task.getTaskId());
		}
		task = Bukkit.getScheduler().schedule(plugin, this, delay, period);
		return task;
	}
}
