/*
 * Stores the player's current position, including world name and facing, under the spawn section
 * of config.yml and writes the file to disk.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * /setspawn Command - Spawn in config.yml speichern
 */
public class SetSpawnCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public SetSpawnCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players have a location to store.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.setspawn")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        Location loc = player.getLocation();
        FileConfiguration config = plugin.getConfig();
        // Each field is set separately. The coordinates keep their fractional part, and yaw and
        // pitch are stored as floats.
        config.set("spawn.world", loc.getWorld().getName());
        config.set("spawn.x", loc.getX());
        config.set("spawn.y", loc.getY());
        config.set("spawn.z", loc.getZ());
        config.set("spawn.yaw", loc.getYaw());
        config.set("spawn.pitch", loc.getPitch());
        // Without saveConfig the values would exist only in memory and be lost when the config is
        // reloaded from disk.
        plugin.saveConfig();

        plugin.getMessageManager().send(player, "utility.spawn-set");
        return true;
    }
}
