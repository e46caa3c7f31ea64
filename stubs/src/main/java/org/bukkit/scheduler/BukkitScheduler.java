package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API's scheduler of tasks on the server's ticks. */
public interface BukkitScheduler {
    /** Runs the task after delay ticks (0 is the next tick), then every period ticks; a null plugin is refused. */
    void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
