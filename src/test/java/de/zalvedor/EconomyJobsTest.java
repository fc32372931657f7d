/*
 * Runs the economy commands on a scripted server and checks replies and stored balances for each
 * storage backend. start copies the bundled config.yml with database.type and the MariaDB login
 * set, starts the server and asserts that backend is really in use. bal reads a balance by the
 * offline id of a name. Persistence is checked by reloading the manager or by restarting the
 * server on the same folder.
 */
package de.zalvedor;

import static org.junit.jupiter.api.Assertions.*;

import de.zalvedor.managers.EconomyManager;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import paperhost.HostServer;

/** /balance, /pay, /baltop, /dailyreward und die Speicherung in YAML, SQLite und MariaDB. */
class EconomyJobsTest {
    @TempDir Path dir;

    /** Schreibt config.yml mit database.type (MariaDB: Benutzer/Passwort zalvedor) und startet. */
    private TestServer start(String type) throws Exception {
        Path data = Files.createDirectories(dir.resolve("plugins/ZalveDor"));
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(
                new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
        cfg.set("database.type", type);
        cfg.set("database.mysql.username", "zalvedor");
        cfg.set("database.mysql.password", "zalvedor");
        cfg.save(data.resolve("config.yml").toFile());
        TestServer s = TestServer.start(dir);
        // Fails at once if the plugin is running on another backend than the one requested.
        assertEquals(type, s.plugin().getDatabaseManager().getType().name());
        return s;
    }

    private static double bal(TestServer s, String name) {
        return s.plugin().getEconomyManager().getBalance(HostServer.offlineUuid(name));
    }

    @Test
    void balanceAndPayWithRefusals() throws Exception {
        try (TestServer s = start("YAML")) {
            s.run("join Steve op", "join Alex op");
            s.take("Steve");
            s.take("Alex");
            s.run("chat Steve /balance", "chat Steve /balance Alex");
            List<String> said = s.take("Steve");
            // Every account starts at 100.00.
            assertTrue(said.get(0).contains("100.00"), said.toString());
            assertTrue(said.get(1).contains("Alex") && said.get(1).contains("100.00"), said.toString());

            // 25 moves from Steve to Alex: 100 - 25 = 75 and 100 + 25 = 125.
            s.run("chat Steve /pay Alex 25");
            assertTrue(s.take("Steve").get(0).contains("25.00"));
            assertTrue(s.take("Alex").get(0).contains("Steve"));
            assertEquals(75, bal(s, "Steve"));
            assertEquals(125, bal(s, "Alex"));

            // an sich selbst, keine Zahl, 0, mehr als das Guthaben, NaN: nichts bewegt sich
            s.run("chat Steve /pay Steve 5", "chat Steve /pay Alex abc", "chat Steve /pay Alex 0",
                    "chat Steve /pay Alex 1000", "chat Steve /pay Alex NaN");
            said = s.take("Steve");
            // Each refused attempt gives exactly one line. The fourth, over the balance, quotes
            // the current 75.00, and no balance moves.
            assertEquals(5, said.size(), said.toString());
            assertTrue(said.get(3).contains("75.00"), said.toString());
            assertTrue(s.take("Alex").isEmpty());
            assertEquals(75, bal(s, "Steve"));
            assertEquals(125, bal(s, "Alex"));
        }
    }

    @Test
    void baltopRichestFirst() throws Exception {
        try (TestServer s = start("YAML")) {
            // The payment makes the balances Alex 125, Bob 100, Steve 75; Bob's earlier lines are
            // taken so /baltop output starts at index 0.
            s.run("join Steve op", "join Alex op", "join Bob op", "chat Steve /pay Alex 25");
            s.take("Bob");
            s.run("chat Bob /baltop");
            List<String> said = s.take("Bob");
            // One header line plus one line per account, richest first.
            assertEquals(4, said.size(), said.toString());
            assertTrue(said.get(1).contains("Alex") && said.get(1).contains("125.00"), said.toString());
            assertTrue(said.get(2).contains("Bob") && said.get(2).contains("100.00"), said.toString());
            assertTrue(said.get(3).contains("Steve") && said.get(3).contains("75.00"), said.toString());
        }
    }

    @Test
    void dailyOnceADayWithStreak() throws Exception {
        // Alex holte vor 30 h ab (Serie 2 -> 3), Bob vor 50 h (Serie 5 -> beginnt bei 1)
        long now = System.currentTimeMillis();
        Files.createDirectories(dir.resolve("plugins/ZalveDor"));
        // Seeds economy.yml before start with timestamps in milliseconds; 30 hours keeps Alex's
        // streak going, 50 hours breaks Bob's.
        Files.writeString(dir.resolve("plugins/ZalveDor/economy.yml"), "accounts:\n"
                + "  " + HostServer.offlineUuid("Alex") + ": {balance: 0.0, last-daily: " + (now - 30 * 3_600_000L) + ", streak: 2}\n"
                + "  " + HostServer.offlineUuid("Bob") + ": {balance: 0.0, last-daily: " + (now - 50 * 3_600_000L) + ", streak: 5}\n");
        try (TestServer s = start("YAML")) {
            s.run("join Steve op", "join Alex op", "join Bob op");
            s.take("Steve");
            s.run("chat Steve /dailyreward", "chat Steve /dailyreward");
            List<String> said = s.take("Steve");
            // Steve's first claim pays 100 (100 -> 200). The second claim the same day is refused
            // with the time left, 23h 59m or 24h 0m depending on rounding.
            assertTrue(said.get(0).contains("100.00"), said.toString());
            assertTrue(said.get(1).matches(".*(23h 59|24h 0)m.*"), said.toString()); // verbleibende Zeit
            assertEquals(200, bal(s, "Steve"));

            s.run("chat Alex /daily", "chat Bob /daily");
            EconomyManager eco = s.plugin().getEconomyManager();
            // Alex, now on streak 3, gets 120 on a zero balance; Bob's streak restarts at 1 and
            // pays 100.
            assertEquals(120, bal(s, "Alex"));
            assertEquals(3, eco.getDailyStreak(HostServer.offlineUuid("Alex")));
            assertEquals(100, bal(s, "Bob"));
            assertEquals(1, eco.getDailyStreak(HostServer.offlineUuid("Bob")));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"YAML", "SQLITE"})
    void balancesSurviveRestart(String type) throws Exception {
        TestServer s = start(type);
        s.run("join Steve op", "join Alex op", "chat Steve /pay Alex 25", "chat Steve /daily");
        // neu geladen aus dem Speicher: jede Aenderung ist sofort geschrieben
        s.plugin().getEconomyManager().reload();
        // 175 = 100 - 25 paid + 100 daily, read back from storage after the reload.
        assertEquals(175, bal(s, "Steve"));
        try (TestServer again = s.restart()) {
            assertEquals(type, again.plugin().getDatabaseManager().getType().name());
            again.run("join Steve op", "chat Steve /daily");
            // The second /daily after the restart adds nothing, so the last claim time was stored
            // as well.
            assertEquals(175, bal(again, "Steve"));
            assertEquals(125, bal(again, "Alex"));
        }
    }

    /** Braucht den MariaDB-Server, den .ci/run startet (localhost:3306, zalvedor/zalvedor). */
    @Test
    void mariadbPaymentSurvivesRestart() throws Exception {
        TestServer s = start("MARIADB");
        // Empties us_economy so rows from earlier runs on the shared database don't change the
        // balances; the reload then drops accounts already loaded.
        try (Connection conn = s.plugin().getDatabaseManager().getConnection()) {
            conn.createStatement().executeUpdate("DELETE FROM us_economy");
        }
        s.plugin().getEconomyManager().reload();
        s.run("join Steve op", "join Alex op", "chat Steve /pay Alex 25");
        try (TestServer again = s.restart()) {
            assertEquals(75, bal(again, "Steve"));
            assertEquals(125, bal(again, "Alex"));
        }
    }
}
