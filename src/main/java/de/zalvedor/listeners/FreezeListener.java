/*
 * Keeps players whom the staff manager marks as frozen inside their current block. Moves that
 * change block coordinates are cancelled, and the player is told why each time.
 */
package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Eingefrorene Spieler können ihren Block nicht verlassen
 */
public class FreezeListener implements Listener {

    private final ZalveDor plugin;

    public FreezeListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!plugin.getStaffManager().isFrozen(event.getPlayer().getUniqueId())) return;

        // Umschauen bleibt erlaubt, nur ein Blockwechsel wird verhindert
        Location from = event.getFrom();
        Location to = event.getTo();
        // Moving from x 10.2 to 10.8 stays in block 10 and is allowed. Moving from 10.8 to 11.1
        // changes the block and is cancelled, as is any change in y or z.
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()) return;

        event.setCancelled(true);
        plugin.getMessageManager().send(event.getPlayer(), "staff.freeze-self");
    }
}
