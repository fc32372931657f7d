/*
 * Handles /slowchat: it checks the permission, reads one argument as a whole number of seconds or
 * the word off, passes the value to the chat manager and announces the change to every online
 * player.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /slowchat <sekunden|off> - Wartezeit zwischen Chat-Nachrichten setzen
 */
public class SlowChatCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public SlowChatCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.chat.slow")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/slowchat <sekunden|off>");
            return true;
        }

        int seconds;
        try {
            // The word off, in any case, becomes 0, which turns slow chat off. Any whole number
            // passes this step, so "15" becomes 15 and "-5" becomes -5.
            seconds = args[0].equalsIgnoreCase("off") ? 0 : Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            // -1 sends a parse failure into the same negative check as a typed negative number, so
            // both "abc" and "-5" get the invalid-number reply.
            seconds = -1;
        }
        if (seconds < 0) {
            plugin.getMessageManager().send(sender, "invalid-number", "%input%", args[0]);
            return true;
        }

        // Nur zur Laufzeit; ein Reload setzt den Wert aus der Config zurück
        plugin.getChatManager().setSlowChatCooldown(seconds);

        // 0 is the only value announced as disabled. Every positive value is broadcast with its
        // number of seconds.
        if (seconds == 0) {
            Bukkit.broadcastMessage(plugin.getMessageManager().get("chat.slowchat-disabled"));
        } else {
            Bukkit.broadcastMessage(plugin.getMessageManager().get("chat.slowchat-enabled",
                    "%seconds%", String.valueOf(seconds)));
        }
        return true;
    }
}
