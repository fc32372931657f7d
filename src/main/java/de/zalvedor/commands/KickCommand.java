/*
 * Kicks an online player with a reason. It records the kick through the PunishmentManager,
 * disconnects the target, informs the sender, broadcasts unless silenced, and passes the record to
 * the Discord manager if one is present.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /kick [-s] <spieler> <grund>
 */
public class KickCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public KickCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.kick")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // A leading -s marks the kick silent and is removed before the arguments are read.
        boolean silent = args.length > 0 && args[0].equalsIgnoreCase("-s");
        String[] actualArgs = silent ? Arrays.copyOfRange(args, 1, args.length) : args;

        if (actualArgs.length < 2) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/kick <spieler> <grund>");
            return true;
        }

        Player target = Bukkit.getPlayer(actualArgs[0]);
        if (target == null) {
            plugin.getMessageManager().send(sender, "player-not-online", "%player%", actualArgs[0]);
            return true;
        }

        // Every word after the name forms the reason. For example, "/kick -s Steve spam in chat"
        // gives silent=true, target Steve and reason "spam in chat".
        String reason = String.join(" ", Arrays.copyOfRange(actualArgs, 1, actualArgs.length));
        UUID staffUuid = sender instanceof Player p ? p.getUniqueId() : UUID.fromString("00000000-0000-0000-0000-000000000000");
        // The record is created while the target is still connected, using the UUID and name of
        // the live player object.
        Punishment punishment = plugin.getPunishmentManager().kick(
                target.getUniqueId(), target.getName(), staffUuid, sender.getName(), reason, silent);

        target.kickPlayer(plugin.getMessageManager().get("punishments.kick-message",
                "%staff%", sender.getName(),
                "%reason%", reason));

        // Broadcast
        plugin.getMessageManager().send(sender, "punishments.kick-broadcast",
                "%player%", target.getName(),
                "%reason%", reason);

        // The sender always sees the message. Others see it only when the kick is not silent and
        // punishments.broadcast-punishments is not false, and the sender is skipped in the loop to
        // avoid a duplicate.
        if (!silent && plugin.getConfig().getBoolean("punishments.broadcast-punishments", true)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.equals(sender)) {
                    player.sendMessage(plugin.getMessageManager().get("punishments.kick-broadcast",
                            "%player%", target.getName(),
                            "%reason%", reason));
                }
            }
        }

        // Discord
        if (plugin.getDiscordManager() != null) {
            // Kicks are logged through the same sendBanLog call used for bans and mutes.
            plugin.getDiscordManager().sendBanLog(punishment);
        }

        return true;
    }
}
