/*
 * Teleports the calling player to a spawn point stored under spawn.* in the plugin config. If no
 * spawn is set, it uses the spawn point of the world the player is in. Console senders get no
 * reply.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * /spawn Command
 */
public class SpawnCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public SpawnCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.spawn")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // Solange kein Spawn gesetzt ist, gilt der Spawn der Welt
        FileConfiguration config = plugin.getConfig();
        Location spawn = player.getWorld().getSpawnLocation();
        // Only spawn.world is tested. The coordinates are read with getDouble, which gives 0 for a
        // missing key.
        if (config.contains("spawn.world")) {
            // The world is looked up by its stored name. Yaw and pitch are stored as doubles and
            // narrowed to float because Location takes floats.
            spawn = new Location(Bukkit.getWorld(config.getString("spawn.world")), config.getDouble("spawn.x"),
                    config.getDouble("spawn.y"), config.getDouble("spawn.z"),
                    (float) config.getDouble("spawn.yaw"), (float) config.getDouble("spawn.pitch"));
        }

        player.teleport(spawn);
        plugin.getMessageManager().send(player, "utility.spawn-teleport");
        return true;
    }
}
