/*
 * Records warnings, mutes, bans, kicks and IP bans as Punishment entries in an ordered in-memory
 * list. Each entry is written to punishments.yml through the ConfigManager's shared configuration
 * as soon as it is created or lifted. Every creation goes through create, which assigns a fresh
 * six-digit hex case id, sets the expiry and stores the entry. The query methods scan the whole
 * list and match only active, unexpired entries. IP addresses are kept in a separate map keyed by
 * case id and written alongside their entry. Staff notes are read from and written to the
 * configuration only, as timestamped strings.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Strafen und Staff-Notizen in punishments.yml; jede Aenderung wird sofort gespeichert.
 */
public class PunishmentManager {

    /**
     * Captures one amount and its unit per match; parseDuration walks these matches only after
     * checking the whole string.
     */
    private static final Pattern DURATION = Pattern.compile("(\\d+)([smhdw])");

    private final ZalveDor plugin;
    private final Random random = new Random();
    // Aelteste zuerst; der Chat fragt Mutes asynchron ab
    private final List<Punishment> punishments = new CopyOnWriteArrayList<>();
    // Case-ID -> Adresse eines IP-Banns
    private final Map<String, String> ipAddresses = new ConcurrentHashMap<>();

    public PunishmentManager(ZalveDor plugin) {
        this.plugin = plugin;
        reload();
    }

    /** "30s", "10m", "2h", "1d", "1w" und Folgen wie "1d12h" in ms; alles andere -1. */
    public static long parseDuration(String input) {
        // The whole input must be amount-unit pairs: "1d12h" passes, while "1d 12h" or a bare "12"
        // return -1.
        if (!input.matches("(\\d+[smhdw])+")) return -1;
        long total = 0;
        Matcher m = DURATION.matcher(input);
        try {
            while (m.find()) {
                // The default branch stands for w, since the pattern admits only s, m, h, d and w.
                long unit = switch (m.group(2)) {
                    case "s" -> 1000L;
                    case "m" -> 60_000L;
                    case "h" -> 3_600_000L;
                    case "d" -> 86_400_000L;
                    default -> 604_800_000L;
                };
                // Example: "1d12h" gives 1 × 86,400,000 plus 12 × 3,600,000, which is 129,600,000
                // ms. The exact arithmetic turns an overflowing total into -1 instead of wrapping,
                // and parseLong fails the same way on digits too long for a long.
                total = Math.addExact(total, Math.multiplyExact(Long.parseLong(m.group(1)), unit));
            }
        } catch (ArithmeticException | NumberFormatException e) {
            return -1;
        }
        return total;
    }

    // ─── Strafen ──────────────────────────────────────────────────────────

    public Punishment warn(UUID targetUuid, String targetName, UUID staffUuid, String staffName, String reason, boolean silent) {
        // Warnings are created with duration -1, so they never expire.
        Punishment warn = create(Punishment.Type.WARN, targetUuid, targetName, staffUuid, staffName, reason, -1, silent, null);

        // auto-ban-after-warns defaults to 3, and zero or less turns the automatic ban off. The
        // count already includes the warning just created, so with 3 it is the third active
        // warning that triggers the ban.
        int max = plugin.getConfig().getInt("punishments.auto-ban-after-warns", 3);
        int count = getActiveWarns(targetUuid).size();
        if (max > 0 && count >= max) {
            // The duration comes from auto-ban-duration, default 7d. A value that parseDuration
            // rejects yields -1, which create treats as permanent.
            Punishment ban = ban(targetUuid, targetName, staffUuid, staffName,
                    plugin.getMessageManager().get("punishments.auto-ban-reason", "%count%", String.valueOf(count)),
                    parseDuration(plugin.getConfig().getString("punishments.auto-ban-duration", "7d")), silent);
            // Only a target who is online is kicked; an offline target just receives the ban
            // entry.
            Player online = Bukkit.getPlayer(targetUuid);
            if (online != null) {
                online.kickPlayer(plugin.getMessageManager().get("punishments.ban-message",
                        "%staff%", staffName,
                        "%reason%", ban.getReason(),
                        "%duration%", ban.getDuration()));
            }
        }
        return warn;
    }

    public Punishment mute(UUID targetUuid, String targetName, UUID staffUuid, String staffName, String reason, long durationMs, boolean silent) {
        return create(Punishment.Type.MUTE, targetUuid, targetName, staffUuid, staffName, reason, durationMs, silent, null);
    }

    public Punishment ban(UUID targetUuid, String targetName, UUID staffUuid, String staffName, String reason, long durationMs, boolean silent) {
        return create(Punishment.Type.BAN, targetUuid, targetName, staffUuid, staffName, reason, durationMs, silent, null);
    }

    public Punishment kick(UUID targetUuid, String targetName, UUID staffUuid, String staffName, String reason, boolean silent) {
        // Kicks get duration 0 and are set inactive in create, so they show up in the history but
        // in no active query.
        return create(Punishment.Type.KICK, targetUuid, targetName, staffUuid, staffName, reason, 0, silent, null);
    }

    /** IP-Bann; die Adresse steht neben dem Eintrag (Punishment hat kein Feld dafuer). */
    public Punishment ipBan(UUID targetUuid, String targetName, UUID staffUuid, String staffName, String reason, long durationMs, boolean silent, String address) {
        return create(Punishment.Type.IP_BAN, targetUuid, targetName, staffUuid, staffName, reason, durationMs, silent, address);
    }

    /** Negative Dauer = permanent (expiresAt -1); address nur beim IP-Bann. */
    private Punishment create(Punishment.Type type, UUID targetUuid, String targetName, UUID staffUuid, String staffName,
                              String reason, long durationMs, boolean silent, String address) {
        long now = System.currentTimeMillis();
        // Permanent entries get expiresAt -1; otherwise expiry is the issue time plus the
        // duration. For example, issued at 1,000 with 600,000 ms expires at 601,000.
        Punishment p = new Punishment(newCaseId(), type, targetUuid, targetName, staffUuid, staffName,
                reason, now, durationMs < 0 ? -1 : now + durationMs, silent);
        // Ein Kick gilt nur im Moment selbst
        if (type == Punishment.Type.KICK) p.setActive(false);
        // The address has to be in the map before store, which writes it under the entry's ip key.
        if (address != null) ipAddresses.put(p.getCaseId(), address);
        // Appending keeps the list oldest first.
        punishments.add(p);
        store(p);
        return p;
    }

    private String newCaseId() {
        String id;
        do {
            // Draws a random 24-bit value as six upper-case hex digits, 000000 to FFFFFF, and
            // draws again while that id already exists under punishments in the configuration.
            id = String.format("%06X", random.nextInt(0x1000000));
        } while (getPunishmentsConfig().contains("punishments." + id));
        return id;
    }

    // ─── Abfragen ─────────────────────────────────────────────────────────

    public boolean isBanned(UUID uuid) {
        return getActiveBan(uuid) != null;
    }

    public boolean isMuted(UUID uuid) {
        return getActiveMute(uuid) != null;
    }

    /** Aktiver Bann oder IP-Bann des Spielers, sonst null. */
    public Punishment getActiveBan(UUID uuid) {
        for (Punishment p : punishments) {
            // Returns the first match in list order, which is the oldest active ban.
            if (p.getTargetUuid().equals(uuid) && isBan(p) && p.isActiveAndNotExpired()) return p;
        }
        return null;
    }

    /** Aktiver IP-Bann auf dieser Adresse, sonst null. */
    public Punishment getActiveIpBan(String address) {
        for (Punishment p : punishments) {
            // Compares against the address map, so an entry without a recorded address never
            // matches.
            if (p.getType() == Punishment.Type.IP_BAN && p.isActiveAndNotExpired()
                    && address.equals(ipAddresses.get(p.getCaseId()))) return p;
        }
        return null;
    }

    public Punishment getActiveMute(UUID uuid) {
        for (Punishment p : punishments) {
            if (p.getTargetUuid().equals(uuid) && p.getType() == Punishment.Type.MUTE && p.isActiveAndNotExpired()) return p;
        }
        return null;
    }

    public List<Punishment> getActiveWarns(UUID uuid) {
        List<Punishment> warns = new ArrayList<>();
        for (Punishment p : punishments) {
            if (p.getTargetUuid().equals(uuid) && p.getType() == Punishment.Type.WARN && p.isActiveAndNotExpired()) warns.add(p);
        }
        return warns;
    }

    /** Neueste zuerst. */
    public List<Punishment> getHistory(UUID uuid) {
        List<Punishment> history = new ArrayList<>();
        for (Punishment p : punishments) {
            // Inserting at index 0 reverses the oldest-first list, giving newest first.
            if (p.getTargetUuid().equals(uuid)) history.add(0, p);
        }
        return history;
    }

    public int getActiveBanCount() {
        int count = 0;
        for (Punishment p : punishments) {
            if (isBan(p) && p.isActiveAndNotExpired()) count++;
        }
        return count;
    }

    private boolean isBan(Punishment p) {
        return p.getType() == Punishment.Type.BAN || p.getType() == Punishment.Type.IP_BAN;
    }

    // ─── Aufheben ─────────────────────────────────────────────────────────

    /** Hebt Banns und IP-Banns auf; true, wenn einer aktiv war. Sie bleiben im Verlauf. */
    public boolean removeBan(UUID uuid) {
        boolean lifted = false;
        // Lifts every active ban of the player, not just the first, and stores each change
        // separately.
        for (Punishment p : punishments) {
            if (p.getTargetUuid().equals(uuid) && isBan(p) && p.isActiveAndNotExpired()) {
                // Marked inactive rather than removed, so the entry stays in the history.
                p.setActive(false);
                store(p);
                lifted = true;
            }
        }
        return lifted;
    }

    public boolean removeMute(UUID uuid) {
        boolean lifted = false;
        for (Punishment p : punishments) {
            if (p.getTargetUuid().equals(uuid) && p.getType() == Punishment.Type.MUTE && p.isActiveAndNotExpired()) {
                p.setActive(false);
                store(p);
                lifted = true;
            }
        }
        return lifted;
    }

    // ─── Notizen ──────────────────────────────────────────────────────────

    public void addNote(UUID uuid, String staffName, String note) {
        // getNotes returns a copy, so the new note only reaches the configuration through the set
        // call below.
        List<String> notes = getNotes(uuid);
        // Each note starts with day.month.year hour:minute, then the staff name and a colon.
        notes.add(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()) + " " + staffName + ": " + note);
        getPunishmentsConfig().set("notes." + uuid, notes);
        plugin.getConfigManager().savePunishments();
    }

    public List<String> getNotes(UUID uuid) {
        return new ArrayList<>(getPunishmentsConfig().getStringList("notes." + uuid));
    }

    // ─── Speichern / Laden ────────────────────────────────────────────────

    private FileConfiguration getPunishmentsConfig() {
        return plugin.getConfigManager().getPunishmentsConfig();
    }

    private void store(Punishment p) {
        // Each entry lives under punishments.<caseId>. store rewrites all of its fields, so the
        // same method serves new entries and status changes.
        String path = "punishments." + p.getCaseId() + ".";
        FileConfiguration cfg = getPunishmentsConfig();
        cfg.set(path + "type", p.getType().name());
        cfg.set(path + "target-uuid", p.getTargetUuid().toString());
        cfg.set(path + "target-name", p.getTargetName());
        cfg.set(path + "staff-uuid", p.getStaffUuid().toString());
        cfg.set(path + "staff-name", p.getStaffName());
        cfg.set(path + "reason", p.getReason());
        cfg.set(path + "issued-at", p.getIssuedAt());
        cfg.set(path + "expires-at", p.getExpiresAt());
        cfg.set(path + "silent", p.isSilent());
        cfg.set(path + "active", p.isActive());
        // Entries without an address get null here, which leaves them with no ip key.
        cfg.set(path + "ip", ipAddresses.get(p.getCaseId()));
        plugin.getConfigManager().savePunishments();
    }

    public void saveAll() {
        plugin.getConfigManager().savePunishments();
    }

    /** Liest punishments.yml neu (die Datei selbst laedt der ConfigManager). */
    public void reload() {
        // Both collections are rebuilt from the configuration the ConfigManager currently holds;
        // no file is read here.
        punishments.clear();
        ipAddresses.clear();
        ConfigurationSection section = getPunishmentsConfig().getConfigurationSection("punishments");
        if (section == null) return;
        for (String id : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(id);
            // The section keys are the case ids, so entries keep their ids across reloads.
            Punishment p = new Punishment(id, Punishment.Type.valueOf(s.getString("type")),
                    UUID.fromString(s.getString("target-uuid")), s.getString("target-name"),
                    UUID.fromString(s.getString("staff-uuid")), s.getString("staff-name"),
                    s.getString("reason"), s.getLong("issued-at"), s.getLong("expires-at"), s.getBoolean("silent"));
            // Entries without an active key count as active.
            p.setActive(s.getBoolean("active", true));
            if (s.getString("ip") != null) ipAddresses.put(id, s.getString("ip"));
            punishments.add(p);
        }
    }
}
