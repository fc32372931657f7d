/*
 * Teleports a player to one of their saved homes, looked up by lowercased name with "home" as the
 * default. An unknown name instead gives a not-found message followed by the list of the player's
 * home names.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /home Command
 */
public class HomeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public HomeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.home")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // Lowercasing matches SetHomeCommand, which stores names lowercased, so "/home Base" finds
        // a home saved with "/sethome base".
        String name = args.length > 0 ? args[0].toLowerCase() : "home";
        Location home = plugin.getHomeManager().getHome(player.getUniqueId(), name);

        // Unbekannter Name: die Homes des Spielers auflisten
        if (home == null) {
            Set<String> names = plugin.getHomeManager().getHomeNames(player.getUniqueId());
            plugin.getMessageManager().send(player, "utility.home-not-found", "%home%", name);
            // An empty set prints "-" instead of an empty list.
            plugin.getMessageManager().send(player, "utility.home-list", "%homes%", names.isEmpty() ? "-" : String.join(", ", names));
            return true;
        }

        // The move goes through the HomeManager's delayed teleport rather than an immediate
        // teleport.
        plugin.getHomeManager().teleportWithDelay(player, home, null);
        return true;
    }
}
