/*
 * Clears the visible chat of every online player by sending blank lines, then announces the clear
 * to the whole server.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clearchat Command - Chat leeren fuer alle
 */
public class ClearChatCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public ClearChatCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.chat.clear")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // One message of 100 newlines pushes earlier lines out of the visible chat area.
        String blankLines = "\n".repeat(100);

        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(blankLines);
        }

        // Sent after the blank lines so the notice is the last line players see.
        Bukkit.broadcastMessage(plugin.getMessageManager().get("chat.chatchlear-success"));

        return true;
    }
}
