/*
 * Samples whole-machine and JVM-process CPU load once a minute and reports each sample two ways:
 * as percentages plus text bars on the console, and as an embed sent through its own WebhookSender
 * built from the given config. The constructor starts the repeating task, so there is no separate
 * start call, and each new instance adds another timer.
 */
package org.zennovex.neuroWatch.monitoring;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.zennovex.neuroWatch.config.WebhookConfig;
import org.zennovex.neuroWatch.log.ConsoleLogging;
import org.zennovex.neuroWatch.log.WebhookSender;

public class CPUMonitor {

    private final OperatingSystemMXBean osBean;
    private final WebhookSender webhookSender;

    public CPUMonitor(WebhookConfig config) {
        this.osBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        this.webhookSender = new WebhookSender(config);
        startMonitoring();
    }

    private void startMonitoring() {
        // Runs on the main server thread at once (delay 0) and then every 1200 ticks, which is one
        // minute at 20 TPS; the plugin is looked up by the name NeuroWatch and must be enabled for
        // scheduling to succeed.
        new BukkitRunnable() {
            @Override
            public void run() {
                logCPUUsage();
            }
        }.runTaskTimer(Bukkit.getPluginManager().getPlugin("NeuroWatch"), 0L, 1200L);
    }

    private void logCPUUsage() {
        // Both getters return a fraction from 0 to 1, or a negative value when the load is
        // unavailable, in which case the percentage is negative and the bar stays empty.
        double systemCpuLoad = osBean.getSystemCpuLoad() * 100;
        double processCpuLoad = osBean.getProcessCpuLoad() * 100;

        ConsoleLogging.info("---------------------------------------");
        ConsoleLogging.info("System CPU Load: " + String.format("%.2f", systemCpuLoad) + "%");
        ConsoleLogging.info("Process CPU Load: " + String.format("%.2f", processCpuLoad) + "%");

        String systemCpuBar = createProgressBar(systemCpuLoad);
        String processCpuBar = createProgressBar(processCpuLoad);

        ConsoleLogging.info("System CPU Load Bar: " + systemCpuBar);
        ConsoleLogging.info("Process CPU Load Bar: " + processCpuBar);
        ConsoleLogging.info("---------------------------------------");

        // Red when either load is above 80 percent, e.g. 85.0 system with 10.0 process; exactly 80
        // stays green.
        String color = (systemCpuLoad > 80 || processCpuLoad > 80) ? "#FF5555" : "#55FF55";
        String title = "\ud83d\udcbb CPU Usage Report";
        String desc = (systemCpuLoad > 80 || processCpuLoad > 80)
                ? "\u26a0\ufe0f **High CPU Usage Detected!**"
                : "\u2705 **CPU Usage is healthy.**";

        Map<String, String> fields = new HashMap<>();
        fields.put("System CPU Load", String.format("%.2f%%", systemCpuLoad));
        fields.put("Process CPU Load", String.format("%.2f%%", processCpuLoad));

        webhookSender.sendEmbed(title, desc, fields, color);
    }

    private String createProgressBar(double percent) {
        int length = 20;
        // Each of the 20 cells stands for 5 percent and is drawn as two characters: 47.3 gives 9
        // filled cells, then 11 empty ones, 40 characters in all.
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
