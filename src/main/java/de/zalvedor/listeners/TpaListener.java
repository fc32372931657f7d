/*
 * Cancels a player's pending delayed teleport in the home manager when the player moves to another
 * block or leaves the server. The player is told only when a move actually cancelled a teleport.
 */
package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Bricht verzoegerte Teleports bei Bewegung oder Verlassen ab
 */
public class TpaListener implements Listener {

    private final ZalveDor plugin;

    public TpaListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // Nur ein Wechsel des Blocks zaehlt, Umsehen nicht
        if (to == null || (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ())) return;

        if (plugin.getHomeManager().cancelTeleport(event.getPlayer().getUniqueId())) {
            plugin.getMessageManager().send(event.getPlayer(), "utility.teleport-cancelled");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // No message is sent here because the player is leaving.
        plugin.getHomeManager().cancelTeleport(event.getPlayer().getUniqueId());
    }
}
