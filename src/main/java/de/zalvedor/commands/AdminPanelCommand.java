/*
 * Opens the admin GUI for a player holding ultimate.admin; other players get the no-permission
 * message, and non-player senders are ignored without a reply.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.gui.AdminGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /adminpanel Command - Oeffnet das Admin-GUI
 */
public class AdminPanelCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public AdminPanelCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.admin")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // A new AdminGUI is built on every use, bound to this player.
        new AdminGUI(plugin, player).open();
        return true;
    }
}
