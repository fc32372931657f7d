/*
 * Formats punishment and staff-action lines and posts each one as the content field of a JSON body
 * to the webhook URL in discord.webhook-url. The body is built on the calling thread. The HTTP
 * request runs in an asynchronous scheduler task, so the calling thread does not wait on the
 * network. Failures and status codes of 300 or higher are only logged as warnings, and nothing is
 * retried.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;

/**
 * Sendet Strafen und Staff-Aktionen an einen Discord-Webhook
 */
public class DiscordManager {

    private final ZalveDor plugin;

    public DiscordManager(ZalveDor plugin) {
        this.plugin = plugin;
    }

    public void sendBanLog(Punishment punishment) {
        // In Discord's markdown the pair of double asterisks makes the type bold.
        send("**" + punishment.getType() + "** | Spieler: " + punishment.getTargetName()
                + " | Staff: " + punishment.getStaffName()
                + " | Grund: " + punishment.getReason()
                + " | Dauer: " + punishment.getDuration()
                + " | Fall: #" + punishment.getCaseId());
    }

    public void sendStaffLog(String staff, String action, String target) {
        send("**Staff** | " + staff + ": " + action + " | Ziel: " + target);
    }

    private void send(String content) {
        // The URL is read from the config on every send, so a changed value applies to the next
        // message.
        String url = plugin.getConfig().getString("discord.webhook-url", "");
        // Ohne URL wird nichts gesendet
        if (url == null || url.isEmpty()) return;

        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        // The body is built before the task is scheduled, so the async task uses only the captured
        // bytes and URL.
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // Reading the response code completes the request; the connection is then
                // released.
                int code = connection.getResponseCode();
                connection.disconnect();
                // Any status of 300 or higher counts as a failure and is logged.
                if (code >= 300) {
                    plugin.getLogger().warning("Discord-Webhook antwortete mit HTTP " + code);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Discord-Webhook fehlgeschlagen: " + e.getMessage());
            }
        });
    }
}
