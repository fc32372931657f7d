/*
 * Accepts the teleport request pending for the calling player through the TPA manager. The player
 * then gets either an accepted message or a no-request message.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpaccept Command
 */
public class TpAcceptCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public TpAcceptCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.tpa")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // False: keine Anfrage, oder der Anfragende ist offline
        if (!plugin.getTpaManager().acceptRequest(player)) {
            plugin.getMessageManager().send(player, "utility.tpa-no-request");
            return true;
        }

        // Only the accepting player is messaged here.
        plugin.getMessageManager().send(player, "utility.tpa-accepted");
        return true;
    }
}
