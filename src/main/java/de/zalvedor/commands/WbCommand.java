/*
 * Opens a crafting table view for a player who has ultimate.utility.wb; non-player senders are
 * ignored without a message.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /wb — Workbench öffnen.
 */
public class WbCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public WbCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.wb")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // With a null location Bukkit uses the player's own position, and force=true opens the
        // crafting view without needing a real workbench block.
        player.openWorkbench(null, true);
        plugin.getMessageManager().send(player, "utility.wb-open");
        return true;
    }
}
