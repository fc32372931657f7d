/*
 * Toggles the global chat mute held by the ChatManager and announces the new state to the whole
 * server.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /mutechat - Globalen Chat sperren / freigeben
 */
public class MuteChatCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public MuteChatCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.chat.mute")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // The new state is the inverse of the current one, so each call flips it, and the
        // announcement reflects the state just set.
        boolean muted = !plugin.getChatManager().isGlobalMuted();
        plugin.getChatManager().setGlobalMuted(muted);

        // broadcastMessage reaches every online player and the console, whoever the sender is.
        Bukkit.broadcastMessage(plugin.getMessageManager().get(
                muted ? "chat.mutechat-enabled" : "chat.mutechat-disabled"));
        return true;
    }
}
