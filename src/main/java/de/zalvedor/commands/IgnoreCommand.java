/*
 * Toggles whether the sending player ignores another online player. The ChatManager keeps the
 * ignore state and reports which way it flipped, and MsgCommand reads it through isIgnoring to
 * block private messages.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /ignore <spieler> - Spieler ignorieren / nicht mehr ignorieren
 */
public class IgnoreCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public IgnoreCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        // Guarded by the same permission as /msg.
        if (!player.hasPermission("ultimate.chat.msg")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/ignore <spieler>");
            return true;
        }

        // Only online players can be ignored or unignored, because the target UUID comes from the
        // live player.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
            return true;
        }

        if (target.equals(player)) {
            plugin.getMessageManager().send(player, "chat.ignore-self");
            return true;
        }

        // True means the target is now ignored and false means the ignore was lifted. For example,
        // running the command twice on the same name adds the ignore and then removes it.
        boolean ignored = plugin.getChatManager().toggleIgnore(player.getUniqueId(), target.getUniqueId());
        plugin.getMessageManager().send(player, ignored ? "chat.ignore-added" : "chat.ignore-removed",
                "%player%", target.getName());
        return true;
    }
}
