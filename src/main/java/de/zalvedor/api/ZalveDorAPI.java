/*
 * Gives other plugins one entry point to ranks, punishments, economy, modules and playtime by
 * forwarding each call to the matching manager on the plugin instance. Managers are fetched from
 * the plugin on every call, and nothing is cached here. The economy and social calls check for a
 * missing manager and return neutral values; rank, punishment and module calls assume their
 * manager exists.
 */
package de.zalvedor.api;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;
import de.zalvedor.models.Rank;

import java.util.List;
import java.util.UUID;

/**
 * Zentrale API-Klasse fuer andere Plugins.
 * Ermoeglicht Zugriff auf Rank-, Economy-, Punishment- und Modul-Daten.
 */
public class ZalveDorAPI {

    private final ZalveDor plugin;

    public ZalveDorAPI(ZalveDor plugin) {
        this.plugin = plugin;
    }

    // ---- Rang-Methoden ----

    public Rank getPlayerRank(UUID uuid) {
        return plugin.getRankManager().getPlayerRank(uuid);
    }

    /**
     * Display name, prefix and weight all go through getPlayerRank, and a player without a rank
     * yields an empty string or weight 0 instead of null.
     */
    public String getRankDisplayName(UUID uuid) {
        Rank rank = getPlayerRank(uuid);
        return rank != null ? rank.getDisplayName() : "";
    }

    public String getRankPrefix(UUID uuid) {
        Rank rank = getPlayerRank(uuid);
        return rank != null ? rank.getPrefix() : "";
    }

    public int getRankWeight(UUID uuid) {
        Rank rank = getPlayerRank(uuid);
        return rank != null ? rank.getWeight() : 0;
    }

    /**
     * The boolean comes straight from the rank manager, which decides what counts as failure.
     */
    public boolean setPlayerRank(UUID uuid, String rankId) {
        return plugin.getRankManager().setPlayerRank(uuid, rankId);
    }

    // ---- Strafe-Methoden ----

    public boolean isBanned(UUID uuid) {
        return plugin.getPunishmentManager().isBanned(uuid);
    }

    public boolean isMuted(UUID uuid) {
        return plugin.getPunishmentManager().isMuted(uuid);
    }

    public List<Punishment> getPunishmentHistory(UUID uuid) {
        return plugin.getPunishmentManager().getHistory(uuid);
    }

    /**
     * Warn, ban and mute all pass false as the last argument, the slot BanCommand fills from its
     * -s flag, so punishments made through this class are never silent.
     */
    public Punishment warnPlayer(UUID targetUuid, String targetName,
            UUID staffUuid, String staffName, String reason) {
        return plugin.getPunishmentManager().warn(targetUuid, targetName, staffUuid, staffName, reason, false);
    }

    /**
     * durationMs is passed on unchanged; BanCommand uses -1 for a permanent ban.
     */
    public Punishment banPlayer(UUID targetUuid, String targetName,
            UUID staffUuid, String staffName, String reason, long durationMs) {
        return plugin.getPunishmentManager().ban(targetUuid, targetName, staffUuid, staffName, reason, durationMs, false);
    }

    public Punishment mutePlayer(UUID targetUuid, String targetName,
            UUID staffUuid, String staffName, String reason, long durationMs) {
        return plugin.getPunishmentManager().mute(targetUuid, targetName, staffUuid, staffName, reason, durationMs, false);
    }

    public boolean unbanPlayer(UUID uuid) {
        return plugin.getPunishmentManager().removeBan(uuid);
    }

    public boolean unmutePlayer(UUID uuid) {
        return plugin.getPunishmentManager().removeMute(uuid);
    }

    // ---- Economy-Methoden ----

    public double getBalance(UUID uuid) {
        // With no economy manager the balance reads 0 and deposit or withdraw report false, so
        // callers can treat a missing economy like a failed transaction.
        if (plugin.getEconomyManager() == null) return 0;
        return plugin.getEconomyManager().getBalance(uuid);
    }

    public boolean deposit(UUID uuid, double amount) {
        if (plugin.getEconomyManager() == null) return false;
        return plugin.getEconomyManager().deposit(uuid, amount);
    }

    public boolean withdraw(UUID uuid, double amount) {
        if (plugin.getEconomyManager() == null) return false;
        return plugin.getEconomyManager().withdraw(uuid, amount);
    }

    // ---- Modul-Methoden ----

    public boolean isModuleEnabled(String name) {
        return plugin.getModuleManager().isEnabled(name);
    }

    public void setModuleEnabled(String name, boolean enabled) {
        plugin.getModuleManager().setEnabled(name, enabled);
    }

    // ---- Social-Methoden ----

    public long getPlaytime(UUID uuid) {
        // Same fallback as the economy calls: 0 when no social manager is present.
        if (plugin.getSocialManager() == null) return 0;
        return plugin.getSocialManager().getPlaytime(uuid);
    }
}
