/*
 * Lets a player claim the daily reward. The economy manager decides whether a reward is available
 * and how much it is, and this command reports either the time left or the amount with the current
 * streak.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /daily Command - Taegliche Belohnung
 */
public class DailyRewardCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public DailyRewardCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.economy.daily")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        double reward = plugin.getEconomyManager().claimDaily(player.getUniqueId());

        // A negative reward from claimDaily means no claim was made.
        if (reward < 0) {
            // Noch nicht verfuegbar
            long nextDaily = plugin.getEconomyManager().getNextDailyTime(player.getUniqueId());
            // The next-daily value is treated as milliseconds: 5,400,000 gives hours 1 and minutes
            // 30, shown as 1h 30.
            long hours = nextDaily / 3_600_000;
            long minutes = (nextDaily % 3_600_000) / 60_000;
            plugin.getMessageManager().send(player, "economy.daily-already",
                    "%remaining%", hours + "h " + minutes);
            return true;
        }

        // The streak is read after claimDaily, so it reflects whatever that call stored.
        int streak = plugin.getEconomyManager().getDailyStreak(player.getUniqueId());
        plugin.getMessageManager().send(player, "economy.daily-claimed",
                "%amount%", plugin.getEconomyManager().formatBalance(reward),
                "%currency%", plugin.getEconomyManager().getCurrencyNamePlural(),
                "%streak%", String.valueOf(streak));
        return true;
    }
}
