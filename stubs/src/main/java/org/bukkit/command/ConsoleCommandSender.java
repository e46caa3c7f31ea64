package org.bukkit.command;

/** Stand-in for the Bukkit API's server console. */
public interface ConsoleCommandSender {
    void sendMessage(String message);
}
