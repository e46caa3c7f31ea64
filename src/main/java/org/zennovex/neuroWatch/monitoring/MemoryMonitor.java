/*
 * Once a minute, reads the JVM heap figures from Runtime and prints total, free, max and used
 * megabytes with a usage bar to the console. It then sends used and free memory as an embed
 * through its own WebhookSender, coloured red when usage is high. The constructor starts the
 * repeating task.
 */
package org.zennovex.neuroWatch.monitoring;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.zennovex.neuroWatch.config.WebhookConfig;
import org.zennovex.neuroWatch.log.ConsoleLogging;
import org.zennovex.neuroWatch.log.WebhookSender;

public class MemoryMonitor {

    private final WebhookSender webhookSender;

    public MemoryMonitor(WebhookConfig config) {
        this.webhookSender = new WebhookSender(config);
        startMonitoring();
    }

    private void startMonitoring() {
        new BukkitRunnable() {
            @Override
            public void run() {
                logMemoryUsage();
            }
        }.runTaskTimer(Bukkit.getPluginManager().getPlugin("NeuroWatch"), 0L, 1200L);
    }

    private void logMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory is the heap the JVM currently holds, not the ceiling given by maxMemory, so
        // every percentage here is relative to the current heap size and can drop when the heap
        // grows.
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long maxMemory = runtime.maxMemory();
        long usedMemory = totalMemory - freeMemory;

        // Integer division truncates to whole megabytes before any percentage is computed.
        long totalMemoryInMB = totalMemory / 1024 / 1024;
        long freeMemoryInMB = freeMemory / 1024 / 1024;
        long maxMemoryInMB = maxMemory / 1024 / 1024;
        long usedMemoryInMB = usedMemory / 1024 / 1024;

        // Example: 1700 MB used of 2048 MB total gives 83.0 percent, so 16 of the 20 five-percent
        // cells are filled.
        String usedMemoryBar = createProgressBar((double) usedMemoryInMB / totalMemoryInMB * 100);

        ConsoleLogging.info("---------------------------------------");
        ConsoleLogging.info("Total Memory: " + totalMemoryInMB + " MB");
        ConsoleLogging.info("Free Memory: " + freeMemoryInMB + " MB");
        ConsoleLogging.info("Max Memory: " + maxMemoryInMB + " MB");
        ConsoleLogging.info("Used Memory: " + usedMemoryInMB + " MB");
        ConsoleLogging.info("Used Memory Bar: " + usedMemoryBar);
        ConsoleLogging.info("---------------------------------------");

        // Red above 80 percent of the current heap: with 2048 MB the limit is 1638.4, so 1700 MB
        // turns red and 1638 MB stays green.
        String color = usedMemoryInMB > totalMemoryInMB * 0.8 ? "#FF5555" : "#55FF55";
        String title = "\ud83d\udcbb Memory Usage Report";
        String desc = (usedMemoryInMB > totalMemoryInMB * 0.8)
                ? "\u26a0\ufe0f **High Memory Usage Detected!**"
                : "\u2705 **Memory Usage is healthy.**";

        Map<String, String> fields = new HashMap<>();
        fields.put("Used Memory", usedMemoryInMB + " MB");
        fields.put("Free Memory", freeMemoryInMB + " MB");

        webhookSender.sendEmbed(title, desc, fields, color);
    }

    private String createProgressBar(double percent) {
        int length = 20;
        int progress = (int) (percent / 5);
        StringBuilder bar = new StringBuilder();

        for (int i = 0; i < length; i++) {
            if (i < progress) {
                bar.append("\u2588\u2588");
            } else {
                bar.append("\u2591\u2591");
            }
        }
        return bar.toString();
    }
}
