/*
 * Restores health, puts out fire and refills food and saturation, either for the sender or, for
 * holders of ultimate.admin, for a named online player.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /heal Command - Leben, Feuer und Hunger
 */
public class HealCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public HealCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked first, so even an admin needs ultimate.utility.heal to heal anyone.
        if (!sender.hasPermission("ultimate.utility.heal")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Das Argument zaehlt nur mit ultimate.admin, sonst heilt man sich selbst
        if (args.length > 0 && sender.hasPermission("ultimate.admin")) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
                return true;
            }

            heal(target);
            plugin.getMessageManager().send(sender, "utility.heal-other", "%player%", target.getName());
        } else if (sender instanceof Player player) {
            heal(player);
            plugin.getMessageManager().send(player, "utility.heal-self");
        }

        return true;
    }

    /**
     * getMaxHealth is deprecated in the Bukkit API, and the annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    private void heal(Player player) {
        player.setHealth(player.getMaxHealth());
        player.setFireTicks(0);
        // 20 is a full food bar. Saturation is set to the same value, its cap when the bar is
        // full.
        player.setFoodLevel(20);
        player.setSaturation(20f);
    }
}
