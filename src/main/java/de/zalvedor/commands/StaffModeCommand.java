/*
 * Toggles staff mode for the calling player through the staff manager and tells the player the
 * resulting state. Only players with the staff mode permission can use it, and console senders are
 * ignored without a reply.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /staffmode - Staff-Mode umschalten
 */
public class StaffModeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public StaffModeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.staff.mode")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // The return value of toggleStaffMode is taken as the new state: true is reported as
        // enabled and false as disabled.
        if (plugin.getStaffManager().toggleStaffMode(player)) {
            plugin.getMessageManager().send(player, "staff.staffmode-enabled");
        } else {
            plugin.getMessageManager().send(player, "staff.staffmode-disabled");
        }
        return true;
    }
}
