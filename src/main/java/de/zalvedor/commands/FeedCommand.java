/*
 * Refills hunger for the sender or, for holders of ultimate.admin, for a named online player.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /feed Command - Hunger UND Saettigung auf max setzen
 */
public class FeedCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public FeedCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.utility.feed")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Without ultimate.admin any argument is ignored and a player feeds themselves; a
        // non-player sender that does not reach this branch gets no reply.
        if (args.length > 0 && sender.hasPermission("ultimate.admin")) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
                return true;
            }

            feed(target);
            plugin.getMessageManager().send(sender, "utility.feed-other", "%player%", target.getName());
        } else if (sender instanceof Player player) {
            feed(player);
            plugin.getMessageManager().send(player, "utility.feed-self");
        }

        return true;
    }

    /**
     * Sets food level and saturation to 20, the vanilla maximum for both, and resets exhaustion to
     * 0 so hunger starts draining from scratch.
     */
    private void feed(Player player) {
        player.setFoodLevel(20);
        player.setSaturation(20f);
        player.setExhaustion(0f);
    }
}
