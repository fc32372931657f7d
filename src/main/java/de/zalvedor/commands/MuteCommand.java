/*
 * Mutes a player by name whether or not they are online. It strips an optional -s flag, splits the
 * arguments into an optional duration and a reason, and stores the mute through the
 * PunishmentManager. It then notifies the target if online, informs the sender, broadcasts unless
 * silent, and hands the punishment to the Discord manager if present.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.managers.PunishmentManager;
import de.zalvedor.models.Punishment;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /mute [-s] <spieler> [dauer] <grund>
 */
public class MuteCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public MuteCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.mute")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        boolean silent = args.length > 0 && args[0].equalsIgnoreCase("-s");
        String[] actualArgs = silent ? Arrays.copyOfRange(args, 1, args.length) : args;

        if (actualArgs.length < 2) {
            plugin.getMessageManager().send(sender, "invalid-usage",
                    "%usage%", "/mute <spieler> [dauer] <grund>");
            return true;
        }

        // getOfflinePlayer is used so players who are not online can be muted. Unlike the online
        // lookup in the other commands, there is no not-found branch here.
        OfflinePlayer target = Bukkit.getOfflinePlayer(actualArgs[0]);
        // -1 is kept when no duration is given. With exactly two arguments, as in "/mute Steve
        // spam", the mute is permanent with reason "spam".
        long durationMs = -1; // Permanent als Standard
        String reason;

        // Wie bei /ban: Dauer nur ab drei Argumenten
        if (actualArgs.length >= 3) {
            long parsed = PunishmentManager.parseDuration(actualArgs[1]);
            // "perm" is accepted even when parseDuration returns a negative value. So "/mute Steve
            // perm spam" takes the parsed value as the duration and "spam" as the reason, instead
            // of making "perm" part of the reason.
            if (parsed >= 0 || actualArgs[1].equalsIgnoreCase("perm")) {
                durationMs = parsed;
                reason = String.join(" ", Arrays.copyOfRange(actualArgs, 2, actualArgs.length));
            } else {
                reason = String.join(" ", Arrays.copyOfRange(actualArgs, 1, actualArgs.length));
            }
        } else {
            reason = actualArgs[1];
        }

        UUID staffUuid = sender instanceof Player p ? p.getUniqueId() : UUID.fromString("00000000-0000-0000-0000-000000000000");
        // getName can be null for a player the server has no name for, and then the typed name is
        // stored instead.
        Punishment punishment = plugin.getPunishmentManager().mute(
                target.getUniqueId(),
                target.getName() != null ? target.getName() : actualArgs[0],
                staffUuid, sender.getName(),
                reason, durationMs, silent);

        // Spieler informieren wenn online
        Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
        // An offline target gets no message here.
        if (onlineTarget != null) {
            plugin.getMessageManager().send(onlineTarget, "punishments.mute-message",
                    "%staff%", sender.getName(),
                    "%reason%", reason,
                    "%duration%", punishment.getDuration());
        }

        // Broadcast
        plugin.getMessageManager().send(sender, "punishments.mute-broadcast",
                "%player%", punishment.getTargetName(),
                "%duration%", punishment.getDuration(),
                "%reason%", reason);

        // The sender is always told. Others are told only when the mute is not silent and the
        // broadcast setting is not false, and the sender is skipped in the loop to avoid a
        // duplicate.
        if (!silent && plugin.getConfig().getBoolean("punishments.broadcast-punishments", true)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.equals(sender)) {
                    player.sendMessage(plugin.getMessageManager().get("punishments.mute-broadcast",
                            "%player%", punishment.getTargetName(),
                            "%duration%", punishment.getDuration(),
                            "%reason%", reason));
                }
            }
        }

        // Discord
        if (plugin.getDiscordManager() != null) {
            plugin.getDiscordManager().sendBanLog(punishment);
        }

        return true;
    }
}
