/*
 * Opens the module settings GUI for a player holding ultimate.admin, and all further handling
 * happens inside SettingsGUI.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.gui.SettingsGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /ssettings - Oeffnet das Modul-Einstellungs-GUI
 */
public class SettingsCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public SettingsCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The GUI needs an inventory view, so non-player senders are ignored silently.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.admin")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // A new SettingsGUI is built on each call, bound to this player.
        new SettingsGUI(plugin, player).open();
        return true;
    }
}
