/*
 * Connects player join and quit to the social, scoreboard and tablist managers. Each getter can
 * return null, so each call is guarded and a missing manager is skipped. On join all three are
 * notified; on quit only social and scoreboard are, since the tablist has no quit step here.
 */
package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Spielzeit, Scoreboard und Tablist bei Join/Quit
 */
public class PlayerJoinQuitListener implements Listener {

    private final ZalveDor plugin;

    public PlayerJoinQuitListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Nur aktive Module
        if (plugin.getSocialManager() != null) {
            // The current name is passed along with the UUID.
            plugin.getSocialManager().onJoin(player.getUniqueId(), player.getName());
        }
        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().setupPlayer(player);
        }
        if (plugin.getTablistManager() != null) {
            plugin.getTablistManager().updatePlayer(player);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (plugin.getSocialManager() != null) {
            plugin.getSocialManager().onQuit(player.getUniqueId());
        }
        if (plugin.getScoreboardManager() != null) {
            // This clears the scoreboard data set up for the player in onJoin.
            plugin.getScoreboardManager().removePlayer(player);
        }
    }
}
