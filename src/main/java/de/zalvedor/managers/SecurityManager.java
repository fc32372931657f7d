package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class SecurityManager {

    private final ZalveDor plugin;
    private final Map<UUID, String> pendingCaptcha = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<UUID>> ipAccounts = new ConcurrentHashMap<>();
    private final java.util.List<Long> recentJoins = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    public SecurityManager(ZalveDor plugin) {
        this.plugin = plugin;
    }

    /**
     * Anti-Alt & Anti-Bot check
     * @return Kick message if blocked, null otherwise
     */
    public String processJoin(Player player, String ip) {
        // --- Anti-Alt ---
        int maxAccounts = plugin.getConfig().getInt("security.max-accounts-per-ip", 3);
        java.util.Set<UUID> accounts = ipAccounts.computeIfAbsent(ip, k -> java.util.Collections.synchronizedSet(new java.util.HashSet<>()));
        accounts.add(player.getUniqueId());
        // The UUID is recorded before the check; a refused one is dropped again, so it does not
        // lock out the accounts already allowed. A value of 0 or less disables the limit. With a
        // limit of 3, the fourth distinct UUID from one IP is refused, while a UUID already in the
        // set never grows it.
        if (maxAccounts > 0 && accounts.size() > maxAccounts) {
            accounts.remove(player.getUniqueId());
            return "&cMaximale Anzahl an Accounts für deine IP erreicht!";
        }

        // --- Anti-Bot (Join-Rate) ---
        if (plugin.getConfig().getBoolean("security.bot-protection", true)) {
            long now = System.currentTimeMillis();
            recentJoins.removeIf(t -> now - t > 5000); // 5 Sekunden Fenster
            // Refused joins are counted too, so the 11th join within 5 seconds and every join
            // after it is refused until older entries age out.
            recentJoins.add(now);
            if (recentJoins.size() > 10) { // Mehr als 10 Joins in 5 Sek -> Verdacht auf Bot-Attacke
                return "&cServer-Schutz aktiv. Bitte versuche es später erneut.";
            }
        }

        if (plugin.getConfig().getBoolean("security.captcha-on-join", false)) {
            generateCaptcha(player);
        }
        
        return null;
    }

    private void generateCaptcha(Player player) {
        // Always a four-digit code from 1000 to 9999.
        String code = String.valueOf((int)(Math.random() * 9000) + 1000);
        pendingCaptcha.put(player.getUniqueId(), code);
        String msg = plugin.getConfig().getString("security.captcha-message", "Please type the code: %code%");
        player.sendMessage(plugin.getMessageManager().colorize(msg.replace("%code%", code)));
    }

    public boolean hasPendingCaptcha(UUID uuid) {
        return pendingCaptcha.containsKey(uuid);
    }

    public boolean solveCaptcha(UUID uuid, String input) {
        String expected = pendingCaptcha.get(uuid);
        // A wrong or null input leaves the code pending, so the player can retry.
        if (expected != null && expected.equals(input)) {
            pendingCaptcha.remove(uuid);
            return true;
        }
        return false;
    }

    public void onQuit(Player player) {
        pendingCaptcha.remove(player.getUniqueId());
    }
}
