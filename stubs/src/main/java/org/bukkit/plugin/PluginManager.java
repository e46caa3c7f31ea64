package org.bukkit.plugin;

/** Stand-in for the Bukkit API's plug-in registry. */
public interface PluginManager {
    /** Null when no plug-in of that name is loaded. */
    Plugin getPlugin(String name);
}
