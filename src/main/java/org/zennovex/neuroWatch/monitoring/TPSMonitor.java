/*
 * Every 1200 ticks, reads the server's recent ticks-per-second value by reflection and logs it
 * with a bar. Only when a successful reading is under 18 does it also warn on the console and send
 * a red embed through its own WebhookSender. A failed reading comes back from the getter as -1 and
 * is only logged. The constructor starts the timer.
 */
package org.zennovex.neuroWatch.monitoring;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.zennovex.neuroWatch.config.WebhookConfig;
import org.zennovex.neuroWatch.log.ConsoleLogging;
import org.zennovex.neuroWatch.log.WebhookSender;

public class TPSMonitor {

    private final WebhookSender webhookSender;
    private static final int TICK_INTERVAL = 20 * 60;

    public TPSMonitor(WebhookConfig config) {
        this.webhookSender = new WebhookSender(config);
        startMonitoring();
    }

    private void startMonitoring() {
        new BukkitRunnable() {
            @Override
            public void run() {
                double tps = getRecentTPS();
                String tpsBar = createTPSProgressBar(tps);

                ConsoleLogging.info("---------------------------------------");
                ConsoleLogging.info("Current TPS: " + tps);
                ConsoleLogging.info("TPS Bar: " + tpsBar);
                ConsoleLogging.info("---------------------------------------");

                // The webhook is sent only when a read TPS (not the failed read's -1) drops below 18,
                // unlike the other monitors, which report every run.
                if (tps >= 0 && tps < 18) {
                    ConsoleLogging.warn("Server is running low on TPS!");
                    sendLowTPSToWebhook(tps);
                }
            }
        }.runTaskTimer(Bukkit.getPluginManager().getPlugin("NeuroWatch"), 0L, TICK_INTERVAL);
    }

    private double getRecentTPS() {
        // Reads the internal server's recentTps array via reflection
        try {
            // Calls the public getServer method on the Bukkit server implementation to reach the
            // underlying server object, then reads that object's recentTps field; getField finds
            // public fields only.
            Object server = Bukkit.getServer().getClass().getMethod("getServer").invoke(Bukkit.getServer());
            Field recentTpsField = server.getClass().getField("recentTps");
            double[] recentTps = (double[]) recentTpsField.get(server);
            // Returns only the first entry of the array.
            return recentTps[0];
        } catch (Exception e) {
            // Any failure, such as a missing method or field or an unexpected type, is caught,
            // logged again on every run, and turned into -1.
            ConsoleLogging.error("Failed to retrieve TPS!");
            return -1;
        }
    }

    private String createTPSProgressBar(double tps) {
        int length = 20;
        // One cell per whole TPS, truncated: 17.6 fills 17 of the 20 cells, 20 fills all of them,
        // and -1 leaves the bar empty.
        int progress = (int) tps;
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

    private void sendLowTPSToWebhook(double tps) {
        String title = "\u26a0\ufe0f Low TPS Detected";
        // The description carries the unrounded double, while the field below rounds it to two
        // decimals, e.g. 17.456 in the text against 17.46 in the field.
        String desc = "\u26a0\ufe0f **TPS is below threshold!** Server TPS: " + tps;

        Map<String, String> fields = new HashMap<>();
        fields.put("Current TPS", String.format("%.2f", tps));

        webhookSender.sendEmbed(title, desc, fields, "#FF5555");
    }
}
