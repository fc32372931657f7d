/*
 * Sends a private message from one online player to another. After the permission, argument, self
 * and ignore checks, both sides get their own formatted copy and the pair is recorded in the
 * ChatManager for replies.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /msg <spieler> <nachricht> - Private Nachricht
 */
public class MsgCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public MsgCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.chat.msg")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // A name plus at least one word of message is required.
        if (args.length < 2) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/msg <spieler> <nachricht>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
            return true;
        }

        if (target.equals(player)) {
            plugin.getMessageManager().send(player, "chat.msg-self");
            return true;
        }

        // Der Empfänger ignoriert den Absender
        if (plugin.getChatManager().isIgnoring(target.getUniqueId(), player.getUniqueId())) {
            plugin.getMessageManager().send(player, "chat.msg-ignored", "%player%", target.getName());
            return true;
        }

        // All words after the name form the message. For example, "/msg Alex hi there" sends "hi
        // there".
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        // The sender's confirmation and the receiver's copy use different keys, filled with
        // %receiver% and %sender% respectively.
        player.sendMessage(plugin.getMessageManager().get("chat.msg-sent",
                "%receiver%", target.getName(),
                "%message%", message));
        target.sendMessage(plugin.getMessageManager().get("chat.msg-received",
                "%sender%", player.getName(),
                "%message%", message));

        // Für /reply merken
        plugin.getChatManager().recordPm(player.getUniqueId(), target.getUniqueId());

        return true;
    }
}
