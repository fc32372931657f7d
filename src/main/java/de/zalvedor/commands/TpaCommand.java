/*
 * Sends a teleport request from the calling player to a named online player. The checks run in
 * this order: the sender is a player, has the permission, gave an argument, the target is online,
 * and the target is not the sender. After that the TPA manager applies its cooldown. Both players
 * are notified only when sendRequest succeeds.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpa Command - Teleport-Anfrage senden
 */
public class TpaCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public TpaCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.tpa")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/tpa <spieler>");
            return true;
        }

        // Bukkit.getPlayer looks only among online players, so an offline or unknown name gives
        // null.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
            return true;
        }

        // A request to yourself is rejected here and never reaches the TPA manager.
        if (target.equals(player)) {
            plugin.getMessageManager().send(player, "utility.tpa-self");
            return true;
        }

        // False heisst: Cooldown laeuft noch
        if (!plugin.getTpaManager().sendRequest(player, target)) {
            // After a failed send, the remaining cooldown is read from the manager and put into
            // the %seconds% placeholder.
            plugin.getMessageManager().send(player, "utility.tpa-cooldown",
                    "%seconds%", String.valueOf(plugin.getTpaManager().getCooldownRemaining(player.getUniqueId())));
            return true;
        }

        plugin.getMessageManager().send(player, "utility.tpa-sent", "%player%", target.getName());
        plugin.getMessageManager().send(target, "utility.tpa-received", "%player%", player.getName());
        return true;
    }
}
