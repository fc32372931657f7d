/*
 * Teleports a player with ultimate.utility.back to the last position the home manager has stored
 * for them.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /back Command - Zur letzten Position zurueckkehren
 */
public class BackCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public BackCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-players are ignored, since there is nobody to teleport.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.back")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        Location backLocation = plugin.getHomeManager().getBackLocation(player.getUniqueId());
        // null means no back location is stored yet, so the player gets a message and is not
        // moved.
        if (backLocation == null) {
            plugin.getMessageManager().send(player, "utility.back-no-location");
            return true;
        }

        player.teleport(backLocation);
        // The confirmation is sent whatever teleport returns.
        plugin.getMessageManager().send(player, "utility.back-teleport");
        return true;
    }
}
