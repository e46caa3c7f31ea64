package org.zennovex.neuroWatch;

import org.bukkit.plugin.java.JavaPlugin;
import org.zennovex.neuroWatch.config.WebhookConfig;
import org.zennovex.neuroWatch.monitoring.CPUMonitor;
import org.zennovex.neuroWatch.monitoring.DiskMonitor;
import org.zennovex.neuroWatch.monitoring.MemoryMonitor;
import org.zennovex.neuroWatch.monitoring.TPSMonitor;

public class NeuroWatch extends JavaPlugin {

    @Override
    public void onEnable() {
        // Each monitor starts its own timer when constructed, so each is created once.
        WebhookConfig config = new WebhookConfig(this);
        new CPUMonitor(config);
        new MemoryMonitor(config);
        new DiskMonitor(config);
        new TPSMonitor(config);
    }
}
