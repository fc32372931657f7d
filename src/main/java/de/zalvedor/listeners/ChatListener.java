package de.zalvedor.listeners;

import de.zalvedor.ZalveDor;
import de.zalvedor.managers.ChatManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Leitet jede Chat-Nachricht durch den ChatManager
 */
public class ChatListener implements Listener {

    private final ZalveDor plugin;

    public ChatListener(ZalveDor plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips lines that SecurityListener already took as a captcha answer at LOWEST
     * priority. This event runs off the main thread.
     */
    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        ChatManager chat = plugin.getChatManager();

        // Der Server gibt die Zeile nicht selbst aus; das Plugin sendet sie
        event.setCancelled(true);

        // Players in staff chat have every line sent to staff only, and chat filters are not
        // applied.
        if (chat.isInStaffChat(player.getUniqueId())) {
            chat.sendStaffChat(player, event.getMessage());
            return;
        }

        // null = von einem Filter blockiert (Spieler wurde bereits informiert)
        String line = chat.processMessage(player, event.getMessage());
        if (line != null) {
            chat.broadcastChat(player, line);
        }
    }
}
