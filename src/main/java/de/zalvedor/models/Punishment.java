/*
 * Holds one punishment record, fixed at construction apart from the active flag and evidence note.
 * Times are epoch milliseconds, and an expiresAt of -1 marks a permanent punishment. active starts
 * true, and isActiveAndNotExpired combines that flag with the current clock. The remaining-time
 * and total-duration strings both go through formatDuration, which reports only the largest unit.
 */
package de.zalvedor.models;

import java.util.UUID;

public class Punishment {

    public enum Type { WARN, MUTE, BAN, KICK, IP_BAN }

    private final String caseId;
    private final Type type;
    private final UUID targetUuid;
    private final String targetName;
    private final UUID staffUuid;
    private final String staffName;
    private final String reason;
    /**
     * Both are epoch milliseconds compared against System.currentTimeMillis; -1 in expiresAt means
     * no end.
     */
    private final long issuedAt;
    private final long expiresAt;
    private final boolean silent;
    /**
     * Starts true in the constructor and changes only through setActive.
     */
    private boolean active;
    private String evidenceNote;

    public Punishment(String caseId, Type type, UUID targetUuid, String targetName,
                      UUID staffUuid, String staffName, String reason,
                      long issuedAt, long expiresAt, boolean silent) {
        this.caseId = caseId;
        this.type = type;
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        this.staffUuid = staffUuid;
        this.staffName = staffName;
        this.reason = reason;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.silent = silent;
        this.active = true;
    }

    public boolean isExpired() {
        if (expiresAt == -1) return false; // permanent
        // The test is strict, so at exactly expiresAt the punishment still counts as unexpired.
        return System.currentTimeMillis() > expiresAt;
    }

    /** Active AND not yet expired */
    public boolean isActiveAndNotExpired() {
        return active && !isExpired();
    }

    /**
     * Returns a human-readable remaining duration string in its largest unit.
     *
     * Examples: "2h", "3d", "45s", "Permanent", "Abgelaufen"
     */
    public String getRemainingTime() {
        if (expiresAt == -1) return "Permanent";
        long remaining = expiresAt - System.currentTimeMillis();
        if (remaining <= 0) return "Abgelaufen";
        return formatDuration(remaining);
    }

    /**
     * Returns the original total duration of the punishment as a human-readable string in its largest unit.
     *
     * Examples: "2h", "30d", "Permanent"
     */
    public String getDuration() {
        if (expiresAt == -1) return "Permanent";
        // Measured from issue to expiry, so the value does not change with the current time.
        long duration = expiresAt - issuedAt;
        return formatDuration(duration);
    }

    /**
     * Each step truncates rather than rounds: 7,260,000 ms is 7260 s, 121 m, 2 h, giving "2h", and
     * 90 s gives "1m".
     */
    private String formatDuration(long millis) {
        long seconds = millis / 1000;

        if (seconds < 60) return seconds + "s";

        long minutes = seconds / 60;
        if (minutes < 60) return minutes + "m";

        long hours = minutes / 60;
        if (hours < 24) return hours + "h";

        long days = hours / 24;
        // Days are the largest unit, so any span of a day or more prints in days.
        return days + "d";
    }

    // Getters and setters
    public String getCaseId() { return caseId; }
    public Type getType() { return type; }
    public UUID getTargetUuid() { return targetUuid; }
    public String getTargetName() { return targetName; }
    public UUID getStaffUuid() { return staffUuid; }
    public String getStaffName() { return staffName; }
    public String getReason() { return reason; }
    public long getIssuedAt() { return issuedAt; }
    public long getExpiresAt() { return expiresAt; }
    public boolean isSilent() { return silent; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public String getEvidenceNote() { return evidenceNote; }
    public void setEvidenceNote(String evidenceNote) { this.evidenceNote = evidenceNote; }
    public boolean isPermanent() { return expiresAt == -1; }
}
