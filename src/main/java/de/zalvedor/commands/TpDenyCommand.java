/*
 * Denies the teleport request sent to the calling player. It looks up the requester, removes the
 * request through the TPA manager, confirms this to the player who denied it, and tells the
 * requester who refused if the requester is still online.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpdeny Command
 */
public class TpDenyCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public TpDenyCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.tpa")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // The requester's UUID is read before denyRequest, so it is still known when the notice is
        // sent afterwards.
        UUID requester = plugin.getTpaManager().getPendingRequestTo(player.getUniqueId());
        if (requester == null) {
            plugin.getMessageManager().send(player, "utility.tpa-no-request");
            return true;
        }

        plugin.getTpaManager().denyRequest(player);
        plugin.getMessageManager().send(player, "utility.tpa-deny");

        Player from = Bukkit.getPlayer(requester);
        // Bukkit.getPlayer returns null for an offline player. In that case the denial still
        // stands and only the notice is skipped.
        if (from != null) plugin.getMessageManager().send(from, "utility.tpa-denied", "%player%", player.getName());
        return true;
    }
}
