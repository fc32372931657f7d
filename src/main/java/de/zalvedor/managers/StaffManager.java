package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Verwaltet Staff-Funktionen: Vanish, Freeze, Staff-Mode
 */
public class StaffManager {

    private final ZalveDor plugin;

    // Spieler die gerade im Vanish sind
    private final Set<UUID> vanished = java.util.Collections.synchronizedSet(new HashSet<>());

    // Spieler die gerade eingefroren sind
    private final Set<UUID> frozen = java.util.Collections.synchronizedSet(new HashSet<>());

    // Spieler im Staff-Mode
    private final Set<UUID> staffMode = java.util.Collections.synchronizedSet(new HashSet<>());

    // Gespeicherte Inventare fuer Staff-Mode
    private final Map<UUID, ItemStack[]> savedInventories = new ConcurrentHashMap<>();
    private final Map<UUID, org.bukkit.GameMode> savedGameModes = new ConcurrentHashMap<>();

    public StaffManager(ZalveDor plugin) {
        this.plugin = plugin;
    }

    // ====================================================
    // LIFECYCLE
    // ====================================================

    public void saveAll() {
        // Vanish, Freeze und Staff-Mode gelten nur fuer die Sitzung: beim Stoppen wie beim
        // Verlassen beenden, damit Inventar und Spielmodus zurueckkommen und kein Effekt bleibt
        for (Player online : org.bukkit.Bukkit.getOnlinePlayers()) onQuit(online);
    }

    // ====================================================
    // VANISH SYSTEM
    // ====================================================

    public boolean isVanished(UUID uuid) {
        return vanished.contains(uuid);
    }

    /**
     * Toggle Vanish fuer einen Spieler.
     * @return true wenn jetzt im Vanish, false wenn sichtbar
     */
    public boolean toggleVanish(Player player) {
        if (vanished.contains(player.getUniqueId())) {
            // Vanish deaktivieren -> fuer alle sichtbar machen
            vanished.remove(player.getUniqueId());
            player.removePotionEffect(org.bukkit.potion.PotionEffectType.INVISIBILITY);
            // Wiederherstellen des normalen Namens in der Tablist
            player.setPlayerListName(player.getName());
            for (Player online : org.bukkit.Bukkit.getOnlinePlayers()) {
                online.showPlayer(plugin, player);
            }
            refreshTablists();
            return false;
        } else {
            // Vanish aktivieren -> nur fuer Staff sichtbar
            vanished.add(player.getUniqueId());
            player.addPotionEffect(new org.bukkit.potion.PotionEffect(
                    org.bukkit.potion.PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, false, false, false));
            for (Player online : org.bukkit.Bukkit.getOnlinePlayers()) {
                if (!online.equals(player)) {
                    // The permission is checked only at toggle time. Staff who gain it later keep
                    // the player hidden until the next toggle.
                    if (online.hasPermission("ultimate.staff.vanish")) {
                        online.showPlayer(plugin, player);
                    } else {
                        online.hidePlayer(plugin, player);
                    }
                }
            }
            // Tablist sofort aktualisieren
            refreshTablists();
            return true;
        }
    }

    /**
     * Wird beim Join aufgerufen um Vanish-Status anzuwenden
     */
    public void applyVanishOnJoin(Player player) {
        for (UUID vanishedUuid : vanished) {
            Player vanishedPlayer = org.bukkit.Bukkit.getPlayer(vanishedUuid);
            // Viewers holding ultimate.staff.vanish keep seeing vanished players, while everyone
            // else has them hidden.
            if (vanishedPlayer != null && !player.hasPermission("ultimate.staff.vanish")) {
                player.hidePlayer(plugin, vanishedPlayer);
            }
        }
        // Tablist sofort aktualisieren
        refreshTablists();
    }

    // ====================================================
    // FREEZE SYSTEM
    // ====================================================

    public boolean isFrozen(UUID uuid) {
        return frozen.contains(uuid);
    }

    /**
     * Toggle Freeze fuer einen Spieler.
     * @return true wenn jetzt eingefroren, false wenn entfroren
     */
    public boolean toggleFreeze(Player player) {
        if (frozen.contains(player.getUniqueId())) {
            frozen.remove(player.getUniqueId());
            return false;
        } else {
            frozen.add(player.getUniqueId());
            return true;
        }
    }

    /**
     * Entfrostet einen Spieler
     */
    public void unfreeze(UUID uuid) {
        frozen.remove(uuid);
    }

    // ====================================================
    // STAFF-MODE
    // ====================================================

    public boolean isInStaffMode(UUID uuid) {
        return staffMode.contains(uuid);
    }

    /**
     * Toggle Staff-Mode fuer einen Spieler.
     * @return true wenn jetzt im Staff-Mode, false wenn raus
     */
    public boolean toggleStaffMode(Player player) {
        if (staffMode.contains(player.getUniqueId())) {
            // Staff-Mode deaktivieren
            staffMode.remove(player.getUniqueId());
            // Inventory and game mode are restored only if a snapshot exists. A missing entry
            // leaves the current state as it is.
            ItemStack[] saved = savedInventories.remove(player.getUniqueId());
            if (saved != null) {
                player.getInventory().setContents(saved);
            }
            org.bukkit.GameMode savedMode = savedGameModes.remove(player.getUniqueId());
            if (savedMode != null) {
                player.setGameMode(savedMode);
            }
            // Leaving staff mode always makes the player visible, even a player who was already
            // vanished before entering. Entering only vanishes a player who is not yet vanished.
            if (isVanished(player.getUniqueId())) {
                toggleVanish(player); // Sichtbar machen
            }
            return false;
        } else {
            // Staff-Mode aktivieren
            staffMode.add(player.getUniqueId());
            // The snapshot has to be taken before clear() below, otherwise the restored contents
            // would be empty.
            savedInventories.put(player.getUniqueId(), player.getInventory().getContents().clone());
            savedGameModes.put(player.getUniqueId(), player.getGameMode());

            // Inventar leeren
            player.getInventory().clear();
            player.setGameMode(org.bukkit.GameMode.ADVENTURE);
            
            if (!isVanished(player.getUniqueId())) {
                toggleVanish(player); // Unsichtbar machen
            }

            return true;
        }
    }

    /**
     * Cleanup beim Verlassen des Servers
     */
    public void onQuit(Player player) {
        // Staff-Mode is left on quit, so inventory and game mode are restored and the player does
        // not leave with the staff-mode inventory. Vanish is ended (shown to all, effect removed)
        // and freeze is dropped, so a rejoining player starts visible and unfrozen.
        if (isInStaffMode(player.getUniqueId())) toggleStaffMode(player);
        if (isVanished(player.getUniqueId())) toggleVanish(player);
        frozen.remove(player.getUniqueId());
        refreshTablists();
    }

    // ====================================================
    // HELPER
    // ====================================================

    /**
     * Aktualisiert alle Spieler-Tablisten (z.B. nach Vanish-Toggle).
     * Geschieht um 1 Tick danach um sicherzustellen dass die Sichtbarkeit angewendet wurde.
     */
    private void refreshTablists() {
        // Without a tablist manager, or while the plugin is disabling (no task may be scheduled
        // then), nothing is refreshed. Each call schedules its own task, so several toggles in one
        // tick cause several full refreshes.
        if (plugin.getTablistManager() == null || !plugin.isEnabled()) return;
        org.bukkit.Bukkit.getScheduler().runTaskLater(plugin, () -> {
            for (Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
                plugin.getTablistManager().updatePlayer(p);
            }
        }, 1L);
    }
}
