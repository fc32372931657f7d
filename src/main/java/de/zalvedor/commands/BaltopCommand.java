/*
 * Lists up to ten of the richest accounts: a header line, then one line per entry of the economy
 * manager's top list, numbered from 1.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /baltop Command - Top Reichste anzeigen
 */
public class BaltopCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public BaltopCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.economy.baltop")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        sender.sendMessage(plugin.getMessageManager().get("economy.baltop-header"));

        // The order of this list is used as the ranking; nothing is sorted here.
        List<Map.Entry<UUID, Double>> top = plugin.getEconomyManager().getTopBalances(10);

        int position = 1;
        for (Map.Entry<UUID, Double> entry : top) {
            // getOfflinePlayer also covers owners who are not online; when the server knows no
            // name for the UUID, the entry shows Unknown.
            OfflinePlayer target = Bukkit.getOfflinePlayer(entry.getKey());
            String name = target.getName() != null ? target.getName() : "Unknown";
            // position++ passes the value before incrementing, so entries read 1, 2 and so on up
            // to 10.
            sender.sendMessage(plugin.getMessageManager().get("economy.baltop-entry",
                    "%position%", String.valueOf(position++),
                    "%player%", name,
                    "%amount%", plugin.getEconomyManager().formatBalance(entry.getValue()),
                    "%currency%", plugin.getEconomyManager().getCurrencyNamePlural()));
        }

        return true;
    }
}
