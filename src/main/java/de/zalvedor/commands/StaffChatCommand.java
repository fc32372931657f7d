/*
 * Lets a player with the staff chat permission send one message to the staff chat when arguments
 * are given. With no arguments it flips the player's staff-chat state in the chat manager, and the
 * chat listener uses that state to send the player's ordinary chat lines to staff.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /staffchat [nachricht] - Nachricht an das Team oder Staff-Chat umschalten
 */
public class StaffChatCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public StaffChatCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.chat.staff")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // Mit Nachricht: einmalig an das Team senden
        if (args.length > 0) {
            // The arguments are joined back together with single spaces to form the message text.
            plugin.getChatManager().sendStaffChat(player, String.join(" ", args));
            return true;
        }

        // Ohne Nachricht: Staff-Chat umschalten
        plugin.getChatManager().toggleStaffChat(player.getUniqueId());
        // The state is read back after the toggle, so the reply always shows the new state.
        plugin.getMessageManager().send(player, plugin.getChatManager().isInStaffChat(player.getUniqueId())
                ? "chat.staffchat-enabled" : "chat.staffchat-disabled");
        return true;
    }
}
