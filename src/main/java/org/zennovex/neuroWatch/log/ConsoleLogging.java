/*
 * Static helpers that print a message to the server console with a [NeuroWatch] prefix coloured by
 * level (green for info, yellow for warn, red for error), then switch to white for the message
 * text.
 */
package org.zennovex.neuroWatch.log;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ConsoleLogging {
    public static void info(String message) {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[NeuroWatch] " + ChatColor.WHITE + message);
    }

    public static void error(String message) {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[NeuroWatch] " + ChatColor.WHITE + message);
    }

    public static void warn(String message) {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[NeuroWatch] " + ChatColor.WHITE + message);
    }
}
