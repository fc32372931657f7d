/*
 * Opens the sender's own ender chest from anywhere, for players with ultimate.utility.ec.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /ec Command - Enderchest oeffnen
 */
public class EcCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public EcCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players have no ender chest and are ignored without a reply.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.ec")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // getEnderChest is the player's own ender chest inventory, so items moved in this view are
        // the ender chest's contents.
        player.openInventory(player.getEnderChest());
        plugin.getMessageManager().send(player, "utility.ec-open");
        return true;
    }
}
