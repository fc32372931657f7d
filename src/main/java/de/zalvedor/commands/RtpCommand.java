/*
 * Teleports the player to a random column within a square around their world's spawn, standing on
 * the highest block there.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /rtp Command - Zufaelliger Teleport um den Weltspawn
 */
public class RtpCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public RtpCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.utility.rtp")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        World world = player.getWorld();
        Location center = world.getSpawnLocation();
        // The square reaches radius blocks in each direction, default 5000. The value must not be
        // negative, since nextInt throws when the origin is not below the bound.
        int radius = plugin.getConfig().getInt("rtp.radius", 5000);
        // The upper bound is exclusive, hence radius + 1. With radius 5000 and spawn x 100, x
        // falls anywhere from -4900 to 5100 inclusive.
        int x = center.getBlockX() + ThreadLocalRandom.current().nextInt(-radius, radius + 1);
        int z = center.getBlockZ() + ThreadLocalRandom.current().nextInt(-radius, radius + 1);
        // Auf den hoechsten Block stellen, mittig
        int y = world.getHighestBlockYAt(x, z) + 1;

        // Adding 0.5 places the player in the middle of the block, and copying the current yaw and
        // pitch keeps the direction they face.
        player.teleport(new Location(world, x + 0.5, y, z + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
        plugin.getMessageManager().send(player, "utility.rtp-teleport",
                "%x%", String.valueOf(x), "%y%", String.valueOf(y), "%z%", String.valueOf(z));
        return true;
    }
}
