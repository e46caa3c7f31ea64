/*
 * Gives the monitors the webhook URL from the key webhook.url in the plugin's config, and on
 * construction writes the bundled default config to disk when none exists there.
 */
package org.zennovex.neuroWatch.config;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class WebhookConfig {
    private final JavaPlugin plugin;

    public WebhookConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    public String getWebhookUrl() {
        FileConfiguration config = plugin.getConfig();
        return config.getString("webhook.url");
    }
}
