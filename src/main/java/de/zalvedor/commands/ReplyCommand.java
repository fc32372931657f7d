/*
 * Sends a private reply to the player returned by the chat manager's getLastPm for the sender. It
 * reuses the message permission and the same sent and received message keys.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReplyCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public ReplyCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.chat.msg")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // Every argument is message text, e.g. /reply see you sends "see you".
        if (args.length < 1) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/reply <nachricht>");
            return true;
        }

        UUID lastUuid = plugin.getChatManager().getLastPm(player.getUniqueId());
        // No recorded partner means there is nobody to reply to.
        if (lastUuid == null) {
            plugin.getMessageManager().send(player, "chat.msg-no-reply");
            return true;
        }

        Player target = Bukkit.getPlayer(lastUuid);
        if (target == null) {
            // Only a UUID is known here, so the offline message shows "?" as the name.
            plugin.getMessageManager().send(player, "player-not-online", "%player%", "?");
            return true;
        }

        String message = String.join(" ", args);

        player.sendMessage(plugin.getMessageManager().get("chat.msg-sent",
                "%receiver%", target.getName(),
                "%message%", message));
        target.sendMessage(plugin.getMessageManager().get("chat.msg-received",
                "%sender%", player.getName(),
                "%message%", message));

        // Recorded after delivery, with the replier first, so nothing is recorded when the reply
        // stops at an earlier check.
        plugin.getChatManager().recordPm(player.getUniqueId(), target.getUniqueId());

        return true;
    }
}
