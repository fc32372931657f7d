/*
 * Bans the network address of an online player. After reading an optional -s flag, an optional
 * duration and a reason, it records the ban through the PunishmentManager and kicks every online
 * player connected from that address. It then tells the sender, broadcasts unless silent or
 * disabled in config, and passes the punishment to the Discord manager when one exists. The
 * Punishment returned by ipBan supplies the formatted duration and target name for all messages.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.managers.PunishmentManager;
import de.zalvedor.models.Punishment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /ipban [-s] <spieler> [dauer] <grund> - sperrt die Adresse eines Online-Spielers
 */
public class IpBanCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public IpBanCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.ipban")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // The -s flag counts only as the first argument. It is stripped so the remaining positions
        // are the same with or without it.
        boolean silent = args.length > 0 && args[0].equalsIgnoreCase("-s");
        String[] actualArgs = silent ? Arrays.copyOfRange(args, 1, args.length) : args;

        // After stripping, at least a player name and a one-word reason are required.
        if (actualArgs.length < 2) {
            plugin.getMessageManager().send(sender, "invalid-usage",
                    "%usage%", "/ipban <spieler> [dauer] <grund>");
            return true;
        }

        // The target must be online because its address is read from the live connection.
        Player target = Bukkit.getPlayer(actualArgs[0]);
        if (target == null) {
            plugin.getMessageManager().send(sender, "player-not-online", "%player%", actualArgs[0]);
            return true;
        }

        long durationMs = -1; // Permanent als Standard
        String reason;

        // Wie bei /ban: Dauer nur ab drei Argumenten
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

        // The host address string is the ban key and is compared against every online player
        // below, so other accounts connected from the same address are kicked too.
        String address = target.getAddress().getAddress().getHostAddress();
        UUID staffUuid = sender instanceof Player p ? p.getUniqueId() : UUID.fromString("00000000-0000-0000-0000-000000000000");
        Punishment punishment = plugin.getPunishmentManager().ipBan(
                target.getUniqueId(), target.getName(), staffUuid, sender.getName(),
                reason, durationMs, silent, address);

        // Alle Spieler mit dieser Adresse kicken (Kopie, da Kicks die Liste aendern koennen)
        String kickMessage = plugin.getMessageManager().get("punishments.ban-message",
                "%staff%", sender.getName(),
                "%reason%", reason,
                "%duration%", punishment.getDuration());
        // Each matching player, the target included, gets the same text built from the ban-message
        // template, with staff, reason and duration filled in.
        for (Player player : new ArrayList<>(Bukkit.getOnlinePlayers())) {
            if (address.equals(player.getAddress().getAddress().getHostAddress())) {
                player.kickPlayer(kickMessage);
            }
        }

        // Broadcast
        plugin.getMessageManager().send(sender, "punishments.ipban-broadcast",
                "%player%", punishment.getTargetName(),
                "%duration%", punishment.getDuration(),
                "%reason%", reason);

        // The sender always gets the broadcast text, even with -s. Others get it only when the ban
        // is not silent and the config flag, which defaults to true, is on. The equals check keeps
        // the sender from receiving it twice.
        if (!silent && plugin.getConfig().getBoolean("punishments.broadcast-punishments", true)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.equals(sender)) {
                    player.sendMessage(plugin.getMessageManager().get("punishments.ipban-broadcast",
                            "%player%", punishment.getTargetName(),
                            "%duration%", punishment.getDuration(),
                            "%reason%", reason));
                }
            }
        }

        // Discord
        if (plugin.getDiscordManager() != null) {
            // The IP ban is logged through the same sendBanLog call as the other punishments.
            plugin.getDiscordManager().sendBanLog(punishment);
        }

        return true;
    }
}
