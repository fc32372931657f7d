/*
 * Passes join and quit events to the staff manager, which applies vanish state when a player joins
 * and handles it when they leave.
 */
package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Vanish-Status bei Join/Quit
 */
public class VanishListener implements Listener {

    private final ZalveDor plugin;

    public VanishListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getStaffManager().applyVanishOnJoin(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getStaffManager().onQuit(event.getPlayer());
    }
}
