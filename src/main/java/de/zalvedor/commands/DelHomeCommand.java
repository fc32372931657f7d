/*
 * Deletes one of the sender's homes by name, defaulting to home when no name is given.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /delhome Command
 */
public class DelHomeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public DelHomeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are ignored without a reply.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.home")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // Lowercasing turns /delhome Base into base before the lookup; only args[0] is used, so
        // extra words are ignored.
        String name = args.length > 0 ? args[0].toLowerCase() : "home";

        // false from deleteHome is reported as not found, with the lowercased name.
        if (!plugin.getHomeManager().deleteHome(player.getUniqueId(), name)) {
            plugin.getMessageManager().send(player, "utility.home-not-found", "%home%", name);
            return true;
        }

        plugin.getMessageManager().send(player, "utility.home-delete", "%home%", name);
        return true;
    }
}
