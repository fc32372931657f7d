/*
 * Lets a staff player open another online player's inventory in their own inventory view.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /invsee <spieler> - Inventar eines Spielers ansehen
 */
public class InvseeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public InvseeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can be shown an inventory view, so console senders are ignored without a
        // reply.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.staff.invsee")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/invsee <spieler>");
            return true;
        }

        // The target is looked up among online players only, so an offline name ends at the
        // not-online message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
            return true;
        }

        // Das echte Inventar wird geoeffnet, Aenderungen gelten sofort
        player.openInventory(target.getInventory());
        return true;
    }
}
