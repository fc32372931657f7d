/*
 * Time helpers: formatMillis splits milliseconds into day, hour, minute and second parts,
 * parseDuration delegates to PunishmentManager, and now returns epoch seconds.
 */
package de.zalvedor.utils;

import de.zalvedor.managers.PunishmentManager;

public class TimeUtil {
    public static String formatMillis(long millis) {
        long s = millis / 1000;
        long m = s / 60;
        long h = m / 60;
        long d = h / 24;

        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("d ");
        if (h % 24 > 0) sb.append(h % 24).append("h ");
        if (m % 60 > 0) sb.append(m % 60).append("m ");
        // Zero parts are skipped, and "0s" appears only when all are zero: 90,061,000 ms gives "1d
        // 1h 1m 1s", 3,600,000 gives "1h".
        if (s % 60 > 0 || sb.isEmpty()) sb.append(s % 60).append("s");
        
        return sb.toString().trim();
    }

    public static long parseDuration(String duration) {
        return PunishmentManager.parseDuration(duration);
    }

    public static long now() {
        // Seconds, not milliseconds.
        return System.currentTimeMillis() / 1000;
    }
}
