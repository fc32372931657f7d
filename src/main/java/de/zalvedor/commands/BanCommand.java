/*
 * Bans a player by name, either temporarily or permanently. It records the punishment, kicks the
 * target if they are online, reports the ban and logs it to Discord when that manager exists. An
 * optional leading -s makes the ban silent: the flag goes to the punishment manager and suppresses
 * the server-wide broadcast.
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
 * /ban Command - Temporaerer oder permanenter Bann
 */
public class BanCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public BanCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.ban")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Silent-Flag pruefen
        boolean silent = args.length > 0 && args[0].equalsIgnoreCase("-s");
        // Dropping -s shifts the rest, so index 0 below is always the target name.
        String[] actualArgs = silent ? Arrays.copyOfRange(args, 1, args.length) : args;

        if (actualArgs.length < 2) {
            plugin.getMessageManager().send(sender, "invalid-usage",
                    "%usage%", "/ban <spieler> [dauer] <grund>");
            return true;
        }

        // Lookup by name also resolves players who are not online; the online handle is fetched
        // once, before the ban is created.
        OfflinePlayer target = Bukkit.getOfflinePlayer(actualArgs[0]);
        Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
        long durationMs = -1; // Permanent als Standard
        String reason;

        // With three or more arguments the second is tried as a duration: for /ban Steve 7d
        // griefing, if parseDuration accepts 7d, that value is used and the reason is griefing.
        // For /ban Steve was griefing, if parseDuration returns a negative for was, the duration
        // stays -1 and the reason is was griefing. With exactly two arguments the second is the
        // reason and the ban is permanent.
        if (actualArgs.length >= 3) {
            long parsed = PunishmentManager.parseDuration(actualArgs[1]);
            if (parsed >= 0 || actualArgs[1].equalsIgnoreCase("perm")) {
                durationMs = parsed;
                reason = String.join(" ", Arrays.copyOfRange(actualArgs, 2, actualArgs.length));
            } else {
                reason = String.join(" ", Arrays.copyOfRange(actualArgs, 1, actualArgs.length));
            }
        } else {
            reason = actualArgs[1];
        }

        // Strafe erstellen
        UUID staffUuid = sender instanceof Player p ? p.getUniqueId() : UUID.fromString("00000000-0000-0000-0000-000000000000");
        // The target name falls back to the typed argument when the server knows no name for that
        // UUID.
        Punishment punishment = plugin.getPunishmentManager().ban(
                target.getUniqueId(),
                target.getName() != null ? target.getName() : actualArgs[0],
                staffUuid, sender.getName(),
                reason, durationMs, silent);

        // Spieler kicken wenn online
        if (onlineTarget != null) {
            // The kick comes after the punishment is created so its message can show the duration
            // text.
            onlineTarget.kickPlayer(plugin.getMessageManager().get("punishments.ban-message",
                    "%staff%", sender.getName(),
                    "%reason%", reason,
                    "%duration%", punishment.getDuration()));
        }

        // Broadcast
        plugin.getMessageManager().send(sender, "punishments.ban-broadcast",
                "%player%", punishment.getTargetName(),
                "%duration%", punishment.getDuration(),
                "%reason%", reason);

        // The sender always gets the broadcast text above; everyone else gets it only when the ban
        // is not silent and punishments.broadcast-punishments is on, which defaults to true. The
        // sender is skipped in the loop so they do not see it twice.
        if (!silent && plugin.getConfig().getBoolean("punishments.broadcast-punishments", true)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.equals(sender)) {
                    player.sendMessage(plugin.getMessageManager().get("punishments.ban-broadcast",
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
