/*
 * Shows staff the pending player reports held by the social manager: a header with the count, then
 * one formatted line per report. When the first argument is clear, in any case, it empties the
 * list instead.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.utils.TimeUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /staffreports [clear] - offene Reports ansehen oder leeren
 */
public class StaffReportsCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public StaffReportsCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.staff.reports")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Any other first argument falls through to the listing.
        if (args.length > 0 && args[0].equalsIgnoreCase("clear")) {
            plugin.getSocialManager().clearReports();
            plugin.getMessageManager().send(sender, "staff.reports-cleared");
            return true;
        }

        // Eintrag: Melder, Ziel, Grund, Zeitpunkt in ms
        List<String[]> reports = plugin.getSocialManager().getPendingReports();
        if (reports.isEmpty()) {
            plugin.getMessageManager().send(sender, "staff.reports-empty");
            return true;
        }
        plugin.getMessageManager().send(sender, "staff.reports-header", "%count%", String.valueOf(reports.size()));
        // Each entry is a string array: 0 is the reporter, 1 the target, 2 the reason and 3 the
        // creation time in epoch milliseconds as text. The time shown is the age of the report: a
        // report made 90000 ms ago is passed to formatMillis as 90000.
        for (String[] report : reports) {
            sender.sendMessage(plugin.getMessageManager().get("staff.reports-entry",
                    "%reporter%", report[0],
                    "%target%", report[1],
                    "%reason%", report[2],
                    "%time%", TimeUtil.formatMillis(System.currentTimeMillis() - Long.parseLong(report[3]))));
        }
        return true;
    }
}
