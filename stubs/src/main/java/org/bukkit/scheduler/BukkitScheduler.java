// Stand-in for Bukkit's scheduler: repeating tasks counted in server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    private static class Task {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /**
     * Unlike Bukkit, which rejects tasks from a disabled plug-in, this stub schedules them
     * regardless of isEnabled.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, tick + delay, period));
        return ++lastId;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public void run(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (tick >= task.next) {
                    task.next += task.period;
                    try {
                        task.runnable.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
