/*
 * Moves money from one online player to another. Validation runs in a fixed order: permission,
 * argument count, online target, not self, parseable amount, positive amount. Only then is the
 * transfer attempted, and both parties are told the result using the same formatted amount and
 * plural currency name.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PayCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public PayCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.economy.pay")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/pay <spieler> <betrag>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
            return true;
        }

        // Compared as player objects; paying oneself is refused before the amount is even parsed.
        if (target.equals(player)) {
            plugin.getMessageManager().send(player, "economy.pay-self");
            return true;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            plugin.getMessageManager().send(player, "invalid-number", "%input%", args[1]);
            return true;
        }

        // Zero and negatives stop here, e.g. "-5" parses to -5.0 and is rejected, so transfer is
        // only called with amounts above 0.
        if (amount <= 0) {
            player.sendMessage(plugin.getMessageManager().colorize("&cBetrag muss größer als 0 sein!"));
            return true;
        }

        // A false result from transfer is reported as insufficient funds: no confirmation is sent,
        // and the sender sees their current balance, formatted.
        if (!plugin.getEconomyManager().transfer(player.getUniqueId(), target.getUniqueId(), amount)) {
            plugin.getMessageManager().send(player, "economy.pay-not-enough",
                    "%balance%", plugin.getEconomyManager().formatBalance(
                            plugin.getEconomyManager().getBalance(player.getUniqueId())));
            return true;
        }

        // Formatted once and shared by both messages, so sender and receiver see the same text.
        String formatted = plugin.getEconomyManager().formatBalance(amount);
        String currency = plugin.getEconomyManager().getCurrencyNamePlural();

        plugin.getMessageManager().send(player, "economy.pay-success",
                "%amount%", formatted, "%player%", target.getName(), "%currency%", currency);
        plugin.getMessageManager().send(target, "economy.pay-received",
                "%amount%", formatted, "%player%", player.getName(), "%currency%", currency);

        return true;
    }
}
