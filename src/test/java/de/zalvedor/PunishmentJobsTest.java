package de.zalvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalvedor.managers.MessageManager;
import de.zalvedor.managers.PunishmentManager;
import de.zalvedor.models.Punishment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paperhost.HostServer;

class PunishmentJobsTest {

    /**
     * JUnit supplies a new empty folder per test, so no data carries over between tests; a restart
     * within one test reuses it.
     */
    @TempDir
    Path dir;

    /**
     * The tests look up Alex's records by this id, so they rely on the host giving the joined
     * player Alex the same offline id.
     */
    private static final UUID ALEX = HostServer.offlineUuid("Alex");

    /** Text eines Schluessels ohne Farbcodes, wie take() ihn liefert. */
    private static String text(TestServer s, String key, String... r) {
        MessageManager mm = s.plugin().getMessageManager();
        // r lists placeholders and values in turn, e.g. "%player%", "Alex"; strip drops the color
        // codes so the result compares with the lines take() returns.
        return mm.strip(mm.get(key, r));
    }

    private static boolean saw(List<String> lines, String text) {
        // Only the end is compared, so a prefix in front of the message does not stop a match.
        return lines.stream().anyMatch(l -> l.endsWith(text));
    }

    /**
     * Each unit becomes milliseconds and the parts add up: "1d12h" is 86_400_000 + 12 × 3_600_000
     * = 129_600_000.
     */
    @Test
    void parseDurationRules() {
        assertEquals(30_000, PunishmentManager.parseDuration("30s"));
        assertEquals(600_000, PunishmentManager.parseDuration("10m"));
        assertEquals(7_200_000, PunishmentManager.parseDuration("2h"));
        assertEquals(86_400_000, PunishmentManager.parseDuration("1d"));
        assertEquals(604_800_000, PunishmentManager.parseDuration("1w"));
        assertEquals(129_600_000, PunishmentManager.parseDuration("1d12h"));
        // Every form here gives -1: a word, empty text, a number or unit alone, an unknown unit, a
        // space, a sign, a decimal, and a count too large for a long.
        for (String bad : List.of("perm", "", "10", "d", "1x", "1d 2h", "-1d", "1.5h", "99999999999999999999w")) {
            assertEquals(-1, PunishmentManager.parseDuration(bad), bad);
        }
    }

    /**
     * After two warnings Alex is still unbanned; the third brings an automatic ban of 7 ×
     * 86_400_000 ms, a kick, and a refused login.
     */
    @Test
    void warnsUpToTheLimitBanAndTheLoginIsRefused() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "chat Steve /warn Alex a", "chat Steve /warn Alex b");
            assertFalse(s.plugin().getPunishmentManager().isBanned(ALEX));
            s.run("chat Steve /warn Alex c");
            Punishment ban = s.plugin().getPunishmentManager().getActiveBan(ALEX);
            assertNotNull(ban);
            assertEquals(7 * 86_400_000L, ban.getExpiresAt() - ban.getIssuedAt());
            assertNull(s.player("Alex"));
            // Drains the kick from the automatic ban, so the take below holds only the refused
            // login's text.
            s.take("Alex kicked");
            s.run("join Alex");
            assertNull(s.player("Alex"));
            // Multi-line messages arrive as separate lines, hence the join with "\n"; the expected
            // text reuses the ban's own reason and remaining time.
            assertEquals(text(s, "punishments.ban-message", "%staff%", "Steve", "%reason%", ban.getReason(),
                    "%duration%", ban.getRemainingTime()), String.join("\n", s.take("Alex kicked")));
        }
    }

    /**
     * A 10m mute is 600_000 ms; while it lasts Alex's chat does not reach Steve, the first /unmute
     * lets it through and the second finds nothing to lift.
     */
    @Test
    void muteStopsChatAndUnmuteLiftsIt() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "chat Steve /mute Alex 10m laut").take("Steve");
            assertEquals(600_000, s.plugin().getPunishmentManager().getActiveMute(ALEX).getExpiresAt()
                    - s.plugin().getPunishmentManager().getActiveMute(ALEX).getIssuedAt());
            s.run("chat Alex hallo");
            assertFalse(s.take("Steve").contains("Alex: hallo"));
            s.run("chat Steve /unmute Alex", "chat Alex wieder da", "chat Steve /unmute Alex");
            List<String> said = s.take("Steve");
            assertTrue(said.contains("Alex: wieder da"), said.toString());
            assertTrue(saw(said, text(s, "punishments.not-muted", "%player%", "Alex")), said.toString());
        }
    }

    /**
     * A permanent ban keeps Alex out until /unban; with -s the ban still applies but its reason
     * never reaches Bob; a second /unban answers not-banned.
     */
    @Test
    void banKicksRefusesUntilUnbanAndSilentStaysOutOfTheBroadcast() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "join Bob", "chat Steve /ban Alex perm hacking");
            assertNull(s.player("Alex"));
            assertTrue(s.plugin().getPunishmentManager().getActiveBan(ALEX).isPermanent());
            s.run("join Alex");
            assertNull(s.player("Alex"));
            s.run("chat Steve /unban Alex", "join Alex");
            assertNotNull(s.player("Alex"));

            s.take("Bob");
            s.run("chat Steve /ban -s Alex 1d fly");
            assertFalse(s.plugin().getPunishmentManager().getActiveBan(ALEX).isPermanent());
            assertFalse(String.join("\n", s.take("Bob")).contains("fly"));
            s.run("chat Steve /unban Alex", "chat Steve /unban Alex");
            assertTrue(saw(s.take("Steve"), text(s, "punishments.not-banned", "%player%", "Alex")));
        }
    }

    @Test
    void ipBanRefusesEveryAccountOnTheAddress() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex 127.0.0.9", "join Bob 127.0.0.9", "chat Steve /ipban Alex 2h alt");
            assertNull(s.player("Alex"));
            assertNull(s.player("Bob"));
            s.run("join Carl 127.0.0.9", "join Dora 127.0.0.8");
            assertNull(s.player("Carl"));
            assertNotNull(s.player("Dora"));
            assertEquals(Punishment.Type.IP_BAN, s.plugin().getPunishmentManager().getActiveBan(ALEX).getType());
        }
    }

    /**
     * A kick sends the kick-message to Alex and the broadcast to others, and records a KICK in his
     * history; -s keeps the reason out of Bob's lines.
     */
    @Test
    void kickIsRecordedAndSilentKickIsNotBroadcast() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "join Bob").take("Bob");
            s.run("chat Steve /kick Alex afk");
            assertNull(s.player("Alex"));
            assertEquals(text(s, "punishments.kick-message", "%staff%", "Steve", "%reason%", "afk"),
                    String.join("\n", s.take("Alex kicked")));
            assertTrue(saw(s.take("Bob"), text(s, "punishments.kick-broadcast", "%player%", "Alex", "%reason%", "afk")));
            assertEquals(Punishment.Type.KICK, s.plugin().getPunishmentManager().getHistory(ALEX).get(0).getType());
            s.run("join Alex", "chat Steve /kick -s Alex leise");
            assertNull(s.player("Alex"));
            assertFalse(String.join("\n", s.take("Bob")).contains("leise"));
        }
    }

    @Test
    void notesReportsAndConsolePunish() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "chat Steve /notes Alex add erster Eintrag", "chat Alex /report Steve griefing");
            s.take("Steve");
            s.run("chat Steve /notes Alex list", "chat Steve /staffreports");
            String said = String.join("\n", s.take("Steve"));
            assertTrue(said.contains("Steve: erster Eintrag"), said);
            // The report entry ends the combined output; its %time% reads "0s" as no wait line
            // separates the listing from the report.
            assertTrue(said.endsWith(text(s, "staff.reports-entry", "%reporter%", "Alex", "%target%", "Steve",
                    "%reason%", "griefing", "%time%", "0s")), said);
            s.run("chat Steve /staffreports clear", "chat Steve /staffreports");
            assertTrue(s.plugin().getSocialManager().getPendingReports().isEmpty());
            assertTrue(saw(s.take("Steve"), text(s, "staff.reports-empty")));

            s.run("console punish ban Alex 1h test");
            Punishment ban = s.plugin().getPunishmentManager().getActiveBan(ALEX);
            assertEquals(3_600_000, ban.getExpiresAt() - ban.getIssuedAt());
            assertEquals("test", ban.getReason());
        }
    }

    /**
     * Drives the /punish menu by slot: 9 and 10 together leave one warning and a mute, 14 lifts
     * the mute, 16 lists the history, 12 kicks and 11 bans.
     */
    @Test
    void punishGuiButtonsAct() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "chat Steve /punish Alex", "click Steve 9", "click Steve 10");
            PunishmentManager pm = s.plugin().getPunishmentManager();
            assertEquals(1, pm.getActiveWarns(ALEX).size());
            assertTrue(pm.isMuted(ALEX));
            s.run("click Steve 14");
            assertFalse(pm.isMuted(ALEX));
            s.take("Steve");
            s.run("click Steve 16");
            assertTrue(s.take("Steve").stream().anyMatch(l -> l.contains("MUTE | Mute via GUI")));
            s.run("chat Steve /punish Alex", "click Steve 12");
            assertNull(s.player("Alex"));
            s.run("join Alex", "chat Steve /punish Alex", "click Steve 11");
            assertTrue(pm.isBanned(ALEX));
            assertNull(s.player("Alex"));
        }
    }

    /**
     * A ban saved as active but already expired must neither count nor refuse Alex; a new mute
     * must outlast a reload and a restart.
     */
    @Test
    void historySurvivesRestartAndExpiredBansNoLongerRefuse() throws Exception {
        long now = System.currentTimeMillis();
        // Writing the plugin's punishment file before start seeds the data the plugin loads.
        Path file = dir.resolve("plugins/ZalveDor/punishments.yml");
        Files.createDirectories(file.getParent());
        // One entry, case key OLD001, issued two hours and expired one hour before now, yet still
        // marked active: true.
        Files.writeString(file, "punishments:\n  OLD001:\n    type: BAN\n    target-uuid: " + ALEX
                + "\n    target-name: Alex\n    staff-uuid: " + new UUID(0, 0) + "\n    staff-name: Steve\n"
                + "    reason: alt\n    issued-at: " + (now - 7200_000) + "\n    expires-at: " + (now - 3600_000)
                + "\n    silent: false\n    active: true\n");
        try (TestServer s = TestServer.start(dir)) {
            assertEquals(0, s.plugin().getPunishmentManager().getActiveBanCount());
            // The mute is given, then /us reload runs, so it passes a reload and the restart
            // before being checked.
            s.run("join Alex", "join Steve op", "chat Steve /mute Alex 1h x", "chat Steve /us reload");
            assertNotNull(s.player("Alex"));
            try (TestServer again = s.restart()) {
                List<Punishment> history = again.plugin().getPunishmentManager().getHistory(ALEX);
                // The mute, issued now, comes before the ban issued two hours earlier, so history
                // lists newest first.
                assertEquals(List.of(Punishment.Type.MUTE, Punishment.Type.BAN), history.stream().map(Punishment::getType).toList());
                assertTrue(again.plugin().getPunishmentManager().isMuted(ALEX));
            }
        }
    }
}
