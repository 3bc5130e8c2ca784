/*
 * Stand-in for the Bukkit API's BukkitScheduler (Minecraft 1.12 era). Tasks run when the host
 * advances ticks: tick() (host extra) runs every task that is due, ordered by due tick then id.
 * A delay below 1 means the next tick; a task scheduled while a tick runs waits for the next one.
 * Async tasks run on tick too, on the calling thread, so runs stay deterministic. A disabled
 * plug-in cannot schedule (IllegalPluginAccessException), as on a real server.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private int nextId = 1;
	private long currentTick;

	BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
		if (plugin == null || task == null) {
			throw new IllegalArgumentException("Plugin and task cannot be null");
		}
		if (!plugin.isEnabled()) {
			throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
		}
		BukkitTask t = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(delay, 1), period <= 0 ? 0 : period);
		synchronized (tasks) {
			tasks.add(t);
		}
		return t;
	}

	// Host extra: one server tick
	public void tick() {
		long now = ++currentTick;
		List<BukkitTask> due = new ArrayList<BukkitTask>();
		synchronized (tasks) {
			for (BukkitTask t : tasks) {
				if (t.nextRun <= now) {
					due.add(t);
				}
			}
		}
		due.sort(Comparator.comparingLong((BukkitTask t) -> t.nextRun).thenComparingInt(t -> t.id));
		for (BukkitTask t : due) {
			if (t.cancelled) {
				continue;
			}
			try {
				t.task.run();
			} catch (Throwable ex) {
				System.err.println("[WARN] Task #" + t.id + " for " + t.owner.getName() + " generated an exception");
				ex.printStackTrace();
			}
			if (t.period > 0 && !t.cancelled) {
				t.nextRun = now + t.period;
			} else {
				t.cancelled = t.cancelled || t.period == 0;
			}
		}
		synchronized (tasks) {
			tasks.removeIf(t -> t.cancelled);
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0).id;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return scheduleSyncDelayedTask(plugin, task, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(period, 1)).id;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(period, 1));
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0);
	}

	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(period, 1));
	}

	public void cancelTask(int taskId) {
		synchronized (tasks) {
			for (BukkitTask t : tasks) {
				if (t.id == taskId) {
					t.cancelled = true;
				}
			}
		}
	}

	public void cancelTasks(Plugin plugin) {
		synchronized (tasks) {
			for (BukkitTask t : tasks) {
				if (t.owner == plugin) {
					t.cancelled = true;
				}
			}
		}
	}
}
