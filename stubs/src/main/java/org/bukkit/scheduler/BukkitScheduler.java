// Stand-in for the Bukkit API: runs repeating tasks as the console server's ticks go by.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final List<Runnable> tasks = new ArrayList<>();
	// For each task, the tick of its next run and its period.
	private final List<long[]> times = new ArrayList<>();
	private long tick;

	public void runTaskTimer (Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		times.add(new long[] { tick + delay, period });
	}

	/**
	 * One server tick: every task that is due runs.
	 */
	public void tick () {
		for (int i = 0; i < tasks.size(); i++) {
			long[] time = times.get(i);
			if (time[0] <= tick) {
				time[0] = tick + time[1];
				tasks.get(i).run();
			}
		}
		tick++;
	}

}
