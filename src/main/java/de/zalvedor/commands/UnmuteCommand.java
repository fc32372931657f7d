/*
 * Lifts a mute by player name, including for players who are offline. The name is resolved to an
 * offline player and the punishment manager removes the mute by UUID. The sender gets a result
 * message, and a successful unmute is also logged to Discord when a Discord manager exists.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /unmute <spieler> - auch offline
 */
public class UnmuteCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public UnmuteCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.mute")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/unmute <spieler>");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // getName can be null for a player this server has never seen, so the typed name is used
        // in the messages instead.
        String targetName = target.getName() != null ? target.getName() : args[0];

        // False from removeMute is reported as not muted, and nothing is logged to Discord.
        if (!plugin.getPunishmentManager().removeMute(target.getUniqueId())) {
            plugin.getMessageManager().send(sender, "punishments.not-muted", "%player%", targetName);
            return true;
        }
        plugin.getMessageManager().send(sender, "punishments.unmute-success", "%player%", targetName);

        // Discord
        if (plugin.getDiscordManager() != null) {
            plugin.getDiscordManager().sendStaffLog(sender.getName(), "Unmute", targetName);
        }

        return true;
    }
}
