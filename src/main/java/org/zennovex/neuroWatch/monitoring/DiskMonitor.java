/*
 * Once a minute, measures the file system holding the root path and logs total, used and free
 * space in gigabytes with percentages. It adds a console warning when free space falls under 1 GB
 * and sends the same figures as an embed through its own WebhookSender. The constructor starts the
 * timer.
 */
package org.zennovex.neuroWatch.monitoring;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.zennovex.neuroWatch.config.WebhookConfig;
import org.zennovex.neuroWatch.log.ConsoleLogging;
import org.zennovex.neuroWatch.log.WebhookSender;

public class DiskMonitor {

    private final WebhookSender webhookSender;
    private static final long THRESHOLD_GB = 1;
    private static final int INTERVAL_TICKS = 20 * 60;

    public DiskMonitor(WebhookConfig config) {
        this.webhookSender = new WebhookSender(config);
        startMonitoring();
    }

    private void startMonitoring() {
        new BukkitRunnable() {
            @Override
            public void run() {
                checkDiskUsage();
            }
        }.runTaskTimer(Bukkit.getPluginManager().getPlugin("NeuroWatch"), 0L, INTERVAL_TICKS);
    }

    private void checkDiskUsage() {
        // On Unix-like systems this is the root file system; on Windows the path resolves to the
        // root of the current drive.
        File root = new File("/");

        double totalGB = bytesToGB(root.getTotalSpace());
        double freeGB = bytesToGB(root.getFreeSpace());
        double usedGB = totalGB - freeGB;

        // If getTotalSpace returns 0, which it does when the path names no partition, this is 0/0
        // and both percentages print as NaN.
        double percentUsed = (usedGB / totalGB) * 100;
        double percentFree = 100 - percentUsed;

        ConsoleLogging.info("---------------------------------------");
        ConsoleLogging.info(String.format("Total: %.2f GB", totalGB));
        ConsoleLogging.info(String.format("Used:  %.2f GB (%.1f%%)", usedGB, percentUsed));
        ConsoleLogging.info(String.format("Free:  %.2f GB (%.1f%%)", freeGB, percentFree));
        ConsoleLogging.info("---------------------------------------");

        // Compared in gigabytes: 0.75 free counts as low, while exactly 1.00 does not.
        boolean isLow = freeGB < THRESHOLD_GB;

        if (isLow) {
            ConsoleLogging.warn("\u26a0\ufe0f ALERT: Server is low on disk space! Only " + String.format("%.2f", freeGB) + " GB left!");
        }

        String title = "\ud83d\udcbe Disk Space Report";
        String desc = isLow ? "\u26a0\ufe0f **Disk space critically low!**" : "\u2705 **Disk space is healthy.**";
        String color = isLow ? "#FF5555" : "#55FF55";

        // A HashMap does not keep insertion order, so Total, Used and Free may reach the embed in
        // any order.
        Map<String, String> fields = new HashMap<>();
        fields.put("Total", String.format("%.2f GB", totalGB));
        fields.put("Used", String.format("%.2f GB (%.1f%%)", usedGB, percentUsed));
        fields.put("Free", String.format("%.2f GB (%.1f%%)", freeGB, percentFree));

        webhookSender.sendEmbed(title, desc, fields, color);
    }

    private double bytesToGB(long bytes) {
        // Uses binary units, so 500,107,862,016 bytes become about 465.76 GB.
        return bytes / 1024.0 / 1024.0 / 1024.0;
    }
}
