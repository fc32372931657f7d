/*
 * Issues a warning. It parses an optional leading -s flag and needs an online target and a reason.
 * It records the warning through the punishment manager, tells the target, confirms to the sender
 * with the case id, may broadcast to staff, and hands the record to the Discord manager. Silent
 * mode skips only the broadcast; the target and sender messages are always sent.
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
 * /warn [-s] <spieler> <grund>
 */
public class WarnCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public WarnCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.warn")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // -s counts only as the first argument. For example, "/warn -s Alex spam bot" gives
        // effectiveArgs [Alex, spam, bot] and the reason "spam bot".
        boolean silent = args.length > 0 && args[0].equalsIgnoreCase("-s");
        String[] effectiveArgs = silent ? Arrays.copyOfRange(args, 1, args.length) : args;

        // At least a player name and one reason word must remain after the flag is removed.
        if (effectiveArgs.length < 2) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/warn <spieler> <grund>");
            return true;
        }

        Player target = Bukkit.getPlayer(effectiveArgs[0]);
        if (target == null) {
            plugin.getMessageManager().send(sender, "player-not-online", "%player%", effectiveArgs[0]);
            return true;
        }

        String reason = String.join(" ", Arrays.copyOfRange(effectiveArgs, 1, effectiveArgs.length));
        // Console and other non-player senders all get the one UUID parsed from this constant,
        // while staffName still carries the sender's own name.
        UUID staffUUID = (sender instanceof Player p) ? p.getUniqueId() : UUID.fromString("00000000-0000-0000-0000-000000000000");
        String staffName = sender.getName();

        // Verwarnung erstellen
        Punishment warn = plugin.getPunishmentManager().warn(
                target.getUniqueId(), target.getName(), staffUUID, staffName, reason, silent
        );

        // Aktuelle Warn-Anzahl
        int warnCount = plugin.getPunishmentManager().getActiveWarns(target.getUniqueId()).size();
        // The count is read after warn() returns, so it reflects the manager's active warnings at
        // that moment. maxWarns defaults to 3 and here only fills the %max% placeholder.
        int maxWarns = plugin.getConfig().getInt("punishments.auto-ban-after-warns", 3);

        // Nachricht an Zielspieler
        target.sendMessage(plugin.getMessageManager().get("punishments.warn-message",
                "%staff%", staffName,
                "%reason%", reason,
                "%count%", String.valueOf(warnCount),
                "%max%", String.valueOf(maxWarns)
        ));

        // Bestätigung an Staffer
        plugin.getMessageManager().send(sender, "punishments.warn-staff",
                "%player%", target.getName(),
                "%reason%", reason,
                "%case%", warn.getCaseId()
        );

        // Broadcast
        if (!silent && plugin.getConfig().getBoolean("punishments.broadcast-punishments", true)) {
            // The broadcast reaches every online holder of ultimate.punish.warn, including the
            // issuing player. It is skipped for silent warnings or when
            // punishments.broadcast-punishments is false; that setting defaults to true.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("ultimate.punish.warn")) {
                    p.sendMessage(plugin.getMessageManager().get("punishments.warn-broadcast",
                            "%player%", target.getName(),
                            "%staff%", staffName,
                            "%reason%", reason
                    ));
                }
            }
        }

        // Discord
        if (plugin.getDiscordManager() != null) {
            // The created warning record is passed unchanged to sendBanLog.
            plugin.getDiscordManager().sendBanLog(warn);
        }

        return true;
    }
}
