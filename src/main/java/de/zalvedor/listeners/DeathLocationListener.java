/*
 * Stores the place where a player died as their back location in the home manager, so a later
 * /back can return there.
 */
package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Todesort wird zur /back-Position
 */
public class DeathLocationListener implements Listener {

    private final ZalveDor plugin;

    public DeathLocationListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        plugin.getHomeManager().setBackLocation(event.getEntity().getUniqueId(), event.getEntity().getLocation());
    }
}
