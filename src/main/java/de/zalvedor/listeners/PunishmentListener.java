/*
 * Refuses the login of a player with an active ban. It checks the UUID ban first, then an IP ban
 * on the connecting address, and builds the kick text from the ban's staff name, reason and
 * remaining time.
 */
package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Verweigert gebannten Spielern (UUID oder IP-Bann ihrer Adresse) den Login.
 */
public class PunishmentListener implements Listener {

    private final ZalveDor plugin;

    public PunishmentListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        Punishment ban = plugin.getPunishmentManager().getActiveBan(event.getPlayer().getUniqueId());
        if (ban == null) {
            // The IP lookup runs only when there is no UUID ban, so a UUID ban takes precedence
            // when both exist.
            ban = plugin.getPunishmentManager().getActiveIpBan(event.getAddress().getHostAddress());
        }
        if (ban == null) return;

        // KICK_BANNED rejects the login with the formatted ban message.
        event.disallow(PlayerLoginEvent.Result.KICK_BANNED, plugin.getMessageManager().get("punishments.ban-message",
                "%staff%", ban.getStaffName(),
                "%reason%", ban.getReason(),
                "%duration%", ban.getRemainingTime()));
    }
}
