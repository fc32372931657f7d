/*
 * Lifts a ban by player name, including for players who are offline. The name is resolved to an
 * offline player and the punishment manager removes the ban by UUID. The sender gets a result
 * message, and a successful unban is also logged to Discord when a Discord manager exists.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /unban <spieler> - auch offline
 */
public class UnbanCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public UnbanCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.ban")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/unban <spieler>");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // getName can be null for a player this server has never seen, so the typed name is used
        // in the messages instead.
        String targetName = target.getName() != null ? target.getName() : args[0];

        // False from removeBan is reported as not banned, and nothing is logged to Discord.
        if (!plugin.getPunishmentManager().removeBan(target.getUniqueId())) {
            plugin.getMessageManager().send(sender, "punishments.not-banned", "%player%", targetName);
            return true;
        }
        plugin.getMessageManager().send(sender, "punishments.unban-success", "%player%", targetName);

        // Discord
        if (plugin.getDiscordManager() != null) {
            plugin.getDiscordManager().sendStaffLog(sender.getName(), "Unban", targetName);
        }

        return true;
    }
}
