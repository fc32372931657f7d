/*
 * Keeps friendships, friend requests, playtime, last-seen times, a name cache, pending reports and
 * report cooldowns in memory, and stores friends and playtime data in social.yml. load replaces
 * the stored maps from the file and saveAll rebuilds the friends and playtime sections and writes
 * the file; both are synchronized so they do not interleave. Accepting or removing a friend and
 * quitting schedule saveAll asynchronously. Friend requests, reports, cooldowns and join times are
 * held only in memory and are not written by saveAll.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Datenbank fuer Freunde, Spielzeit, Reports und Cooldowns
 */
public class SocialManager {

    private final ZalveDor plugin;

    // Freunde: spieler -> set von freund-uuids (nebenlaeufige Sets, da saveAll async laeuft)
    private final Map<UUID, Set<UUID>> friends = new ConcurrentHashMap<>();
    // Freunschaftsanfragen: von -> an
    private final Map<UUID, UUID> friendRequests = new ConcurrentHashMap<>();
    // Spielzeit in Millisekunden
    private final Map<UUID, Long> playtime = new ConcurrentHashMap<>();
    // Login-Zeitpunkt fuer Spielzeit-Berechnung (nicht persistiert)
    private final Map<UUID, Long> joinTime = new ConcurrentHashMap<>();
    // Zuletzt gesehen Zeitstempel
    private final Map<UUID, Long> lastSeen = new ConcurrentHashMap<>();
    // Spielernamen Cache (fuer offline-Lookups)
    private final Map<UUID, String> playerNames = new ConcurrentHashMap<>();
    // Offene Reports
    private final java.util.List<String[]> pendingReports = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    // Report-Cooldowns: uuid -> letzter Report Zeitstempel
    private final Map<UUID, Long> reportCooldowns = new ConcurrentHashMap<>();

    /**
     * Both are set by load; saveAll writes into the same configuration object, so keys outside
     * friends and playtime are kept.
     */
    private File socialFile;
    private FileConfiguration socialConfig;

    public SocialManager(ZalveDor plugin) {
        this.plugin = plugin;
        load();
    }

    public synchronized void load() {
        socialFile = new File(plugin.getDataFolder(), "social.yml");
        // A missing file is created empty; failure is only logged and loading continues.
        if (!socialFile.exists()) {
            try {
                socialFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Konnte social.yml nicht erstellen", e);
            }
        }
        socialConfig = YamlConfiguration.loadConfiguration(socialFile);

        // Freunde laden
        friends.clear();
        // Only the stored maps are cleared; join times, requests, reports and cooldowns survive a
        // reload, so running sessions keep counting.
        playtime.clear();
        lastSeen.clear();
        playerNames.clear();

        if (socialConfig.contains("friends")) {
            for (String key : socialConfig.getConfigurationSection("friends").getKeys(false)) {
                // Each key must be a valid UUID string; an invalid one throws
                // IllegalArgumentException and stops the load partway.
                UUID uuid = UUID.fromString(key);
                Set<UUID> friendList = ConcurrentHashMap.newKeySet();
                for (String s : socialConfig.getStringList("friends." + key)) {
                    friendList.add(UUID.fromString(s));
                }
                friends.put(uuid, friendList);
            }
        }

        // Spielzeit laden
        if (socialConfig.contains("playtime")) {
            for (String key : socialConfig.getConfigurationSection("playtime").getKeys(false)) {
                UUID uuid = UUID.fromString(key);
                // Missing values default to 0, 0 and "Unknown".
                playtime.put(uuid, socialConfig.getLong("playtime." + key + ".time", 0));
                lastSeen.put(uuid, socialConfig.getLong("playtime." + key + ".last-seen", 0));
                playerNames.put(uuid, socialConfig.getString("playtime." + key + ".name", "Unknown"));
            }
        }
    }

    public synchronized void saveAll() {
        // Freunde speichern
        socialConfig.set("friends", null);
        for (var entry : friends.entrySet()) {
            java.util.List<String> uuids = new java.util.ArrayList<>();
            for (UUID friend : entry.getValue()) {
                uuids.add(friend.toString());
            }
            socialConfig.set("friends." + entry.getKey(), uuids);
        }

        // Spielzeit speichern
        socialConfig.set("playtime", null);
        // Entries are driven by the playtime map: a last-seen time or name is written only for
        // players that also have a playtime entry.
        for (var entry : playtime.entrySet()) {
            String path = "playtime." + entry.getKey();
            socialConfig.set(path + ".time", entry.getValue());
            socialConfig.set(path + ".last-seen", lastSeen.getOrDefault(entry.getKey(), 0L));
            socialConfig.set(path + ".name", playerNames.getOrDefault(entry.getKey(), "Unknown"));
        }

        try {
            socialConfig.save(socialFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Konnte social.yml nicht speichern!", e);
        }
    }

    public void reload() {
        load();
    }

    // ========================
    // FREUNDE
    // ========================

    public boolean areFriends(UUID a, UUID b) {
        // Only a's set is checked; a missing entry means not friends.
        return friends.getOrDefault(a, Collections.emptySet()).contains(b);
    }

    public boolean sendFriendRequest(UUID from, UUID to) {
        if (areFriends(from, to)) return false;
        // Each sender holds one outgoing request, so a new request replaces the sender's previous
        // target.
        friendRequests.put(from, to);
        return true;
    }

    public boolean hasFriendRequest(UUID from, UUID to) {
        // Direction matters: this checks a request from `from` to `to`, not the reverse.
        return to.equals(friendRequests.get(from));
    }

    public UUID getPendingRequestFrom(UUID to) {
        // If several players sent requests to the same target, the first one met in the map's
        // iteration order is returned.
        return friendRequests.entrySet().stream()
                .filter(e -> e.getValue().equals(to))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    /**
     * Only that one request is accepted; other requests to the same player stay pending.
     */
    public boolean acceptFriendRequest(UUID to) {
        UUID from = getPendingRequestFrom(to);
        if (from == null) return false;

        friendRequests.remove(from);
        // The friendship is recorded in both directions so areFriends works from either side.
        friends.computeIfAbsent(from, k -> ConcurrentHashMap.newKeySet()).add(to);
        friends.computeIfAbsent(to, k -> ConcurrentHashMap.newKeySet()).add(from);

        // Sofort speichern
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveAll);
        return true;
    }

    public boolean removeFriend(UUID a, UUID b) {
        // Both directions are removed; the result is true if either side held the other, and only
        // then is a save scheduled.
        boolean removedA = friends.getOrDefault(a, Collections.emptySet()).remove(b);
        boolean removedB = friends.getOrDefault(b, Collections.emptySet()).remove(a);
        if (removedA || removedB) {
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveAll);
        }
        return removedA || removedB;
    }

    public Set<UUID> getFriends(UUID uuid) {
        // Read-only view of the live set, so later changes to the friendship show through it.
        return Collections.unmodifiableSet(friends.getOrDefault(uuid, Collections.emptySet()));
    }

    // ========================
    // SPIELZEIT
    // ========================

    public void onJoin(UUID uuid, String name) {
        // A repeated join overwrites the start time, so only the latest session start counts.
        joinTime.put(uuid, System.currentTimeMillis());
        playerNames.put(uuid, name);
    }

    public void onQuit(UUID uuid) {
        // Removing the join time counts a session once; with no recorded join, playtime stays
        // unchanged but last-seen is still stamped.
        Long joined = joinTime.remove(uuid);
        if (joined != null) {
            long session = System.currentTimeMillis() - joined;
            playtime.merge(uuid, session, Long::sum);
        }
        lastSeen.put(uuid, System.currentTimeMillis());
        // Async speichern
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveAll);
    }

    public long getPlaytime(UUID uuid) {
        // Adds the running session without storing it.
        long stored = playtime.getOrDefault(uuid, 0L);
        Long joined = joinTime.get(uuid);
        if (joined != null) {
            stored += System.currentTimeMillis() - joined;
        }
        return stored;
    }

    /**
     * Shows the two largest units, truncated: 90061000 ms is 90061 s, 1501 m, 25 h, 1 d, giving
     * "1d 1h"; under a second gives "0s".
     */
    public String formatPlaytime(long ms) {
        long seconds = ms / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        if (days > 0) return days + "d " + (hours % 24) + "h";
        if (hours > 0) return hours + "h " + (minutes % 60) + "m";
        if (minutes > 0) return minutes + "m " + (seconds % 60) + "s";
        return seconds + "s";
    }

    public Long getLastSeen(UUID uuid) {
        // Null for players never seen.
        return lastSeen.get(uuid);
    }

    public String getPlayerName(UUID uuid) {
        return playerNames.getOrDefault(uuid, "Unknown");
    }

    // ========================
    // REPORTS & COOLDOWNS
    // ========================

    public boolean canReport(UUID reporter) {
        int cooldownSeconds = plugin.getConfig().getInt("staff.report-cooldown", 120);
        long last = reportCooldowns.getOrDefault(reporter, 0L);
        // A reporter with no earlier report has 0 as last time and is always allowed; a cooldown
        // of 0 or less always allows.
        return System.currentTimeMillis() - last >= cooldownSeconds * 1000L;
    }

    public long getReportCooldownRemaining(UUID reporter) {
        int cooldownSeconds = plugin.getConfig().getInt("staff.report-cooldown", 120);
        long last = reportCooldowns.getOrDefault(reporter, 0L);
        long elapsed = System.currentTimeMillis() - last;
        // With a 120 s cooldown and a report 30.5 s ago, 89500 ms remain, shown as 89; once past
        // the cooldown the max clamps to 0.
        long remaining = (cooldownSeconds * 1000L) - elapsed;
        return Math.max(0, remaining) / 1000;
    }

    public void addReport(UUID reporter, String reporterName, String target, String reason) {
        // canReport is not consulted here, so the cooldown only applies if callers check it first.
        reportCooldowns.put(reporter, System.currentTimeMillis());
        // Array order is reporter name, target, reason and the report time in milliseconds as
        // text.
        pendingReports.add(new String[]{reporterName, target, reason, String.valueOf(System.currentTimeMillis())});
    }

    public java.util.List<String[]> getPendingReports() {
        return java.util.Collections.unmodifiableList(pendingReports);
    }

    public void clearReports() {
        pendingReports.clear();
    }
}
