/*
 * Lets a player report another online player with a reason. After permission, usage and cooldown
 * checks, the report is stored through the social manager and the reporter is confirmed. Every
 * online player with the staff report permission is then alerted.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public ReportCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.use")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/report <spieler> <grund>");
            return true;
        }

        // The cooldown is checked before the target lookup, so a player still on cooldown gets the
        // cooldown message even for an offline or mistyped name. The remaining value is shown as
        // returned.
        if (!plugin.getSocialManager().canReport(player.getUniqueId())) {
            long remaining = plugin.getSocialManager().getReportCooldownRemaining(player.getUniqueId());
            plugin.getMessageManager().send(player, "social.report-cooldown", "%remaining%", String.valueOf(remaining));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
            return true;
        }

        // Everything after the name is the reason, e.g. /report Alex flying hacks gives "flying
        // hacks".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        plugin.getSocialManager().addReport(player.getUniqueId(), player.getName(), target.getName(), reason);
        plugin.getMessageManager().send(player, "social.report-sent");

        // The reporter is alerted too if they hold the staff permission.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("ultimate.staff.reports")) {
                plugin.getMessageManager().send(online, "social.report-received",
                        "%reporter%", player.getName(),
                        "%target%", target.getName(),
                        "%reason%", reason);
            }
        }

        return true;
    }
}
