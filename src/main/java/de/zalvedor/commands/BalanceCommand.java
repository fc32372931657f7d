/*
 * Shows a balance: with an argument, that of the named online player; without one, the sender's
 * own. A console without an argument gets the usage line instead.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /balance Command - Kontostand anzeigen
 */
public class BalanceCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public BalanceCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.economy.balance")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Any argument switches to the other-player form, even for a player sender, and only
        // ultimate.economy.balance is checked for it.
        if (args.length > 0) {
            // /balance <spieler>
            Player target = Bukkit.getPlayer(args[0]);
            // Bukkit.getPlayer only finds online players, so a name that is not online gets
            // player-not-online.
            if (target == null) {
                plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
                return true;
            }

            // Both forms format the amount through formatBalance and always use the plural
            // currency name, even for a balance of 1.
            double balance = plugin.getEconomyManager().getBalance(target.getUniqueId());
            plugin.getMessageManager().send(sender, "economy.balance-other",
                    "%player%", target.getName(),
                    "%amount%", plugin.getEconomyManager().formatBalance(balance),
                    "%currency%", plugin.getEconomyManager().getCurrencyNamePlural());
        } else if (sender instanceof Player player) {
            // /balance
            double balance = plugin.getEconomyManager().getBalance(player.getUniqueId());
            plugin.getMessageManager().send(player, "economy.balance-self",
                    "%amount%", plugin.getEconomyManager().formatBalance(balance),
                    "%currency%", plugin.getEconomyManager().getCurrencyNamePlural());
        } else {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/balance [spieler]");
        }

        return true;
    }
}
