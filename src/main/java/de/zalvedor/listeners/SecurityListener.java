package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;
import de.zalvedor.managers.SecurityManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Anti-Alt, Anti-Bot und Captcha
 */
public class SecurityListener implements Listener {

    private final ZalveDor plugin;

    public SecurityListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    // Erst nach dem Join: beim Login erreicht den Spieler noch keine Nachricht (Captcha-Code).
    // Zuletzt, damit die Quit-Listener nach dem Kick aufräumen, was die anderen Join-Listener anlegen.
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // processJoin returns a kick message, or null to let the player stay.
        String kick = plugin.getSecurityManager().processJoin(player,
                player.getAddress().getAddress().getHostAddress());
        if (kick != null) {
            player.kickPlayer(plugin.getMessageManager().colorize(kick));
        }
    }

    // Vor allen anderen Chat-Listenern: offenes Captcha fängt die Zeile ab
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        SecurityManager security = plugin.getSecurityManager();
        if (!security.hasPendingCaptcha(player.getUniqueId())) return;

        // The captcha answer is never broadcast. Since ChatListener ignores cancelled events, it
        // skips this line too.
        event.setCancelled(true);
        // Right and wrong answers both consume the line. A wrong answer does not end the pending
        // captcha here.
        if (security.solveCaptcha(player.getUniqueId(), event.getMessage())) {
            plugin.getMessageManager().send(player, "security.captcha-success");
        } else {
            plugin.getMessageManager().send(player, "security.captcha-wrong");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Runs for every quit so security state does not outlive the session.
        plugin.getSecurityManager().onQuit(event.getPlayer());
    }
}
