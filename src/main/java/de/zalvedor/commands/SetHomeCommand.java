/*
 * Saves the player's current location as a named home, "home" by default, after checking the name
 * against a strict pattern. The HomeManager decides whether the player still has room.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /sethome Command
 */
public class SetHomeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public SetHomeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.home")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        String name = args.length > 0 ? args[0].toLowerCase() : "home";
        // Der Name wird Schluessel in homes.yml, ein Punkt wuerde ihn dort aufteilen
        if (!name.matches("[a-z0-9_-]+")) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/sethome [name]");
            return true;
        }

        // A false result is always reported as the home limit, with the number read from
        // homes.max-homes, default 3.
        if (!plugin.getHomeManager().setHome(player.getUniqueId(), name, player.getLocation())) {
            plugin.getMessageManager().send(player, "utility.home-limit",
                    "%max%", String.valueOf(plugin.getConfig().getInt("homes.max-homes", 3)));
            return true;
        }

        plugin.getMessageManager().send(player, "utility.home-set", "%home%", name);
        return true;
    }
}
