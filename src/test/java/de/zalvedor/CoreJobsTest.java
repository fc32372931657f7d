/*
 * Drives a scripted server in a temporary folder through player chat commands. It checks the lines
 * each player receives, what the plugin saved to config.yml and ranks.yml, and what its managers
 * and API report. run feeds actions such as join, chat, show, wait and quit, and take hands back
 * the lines gathered for one recipient. Tests call take right after a join to clear the greeting.
 * Two tests start a second server on the same folder to show that language and ranks are kept.
 */
package de.zalvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalvedor.api.ZalveDorAPI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paperhost.HostServer;

class CoreJobsTest {

    @TempDir
    Path dir;

    /**
     * Reads config.yml from disk on each call, so assertions see what the plugin saved rather than
     * its in-memory settings.
     */
    private YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/ZalveDor/config.yml").toFile());
    }

    @Test
    void usSwitchesLanguageAndRefusesUnknownOnes() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op").take("Steve");
            // No argument gives the usage line, and fr is refused because only de, en and es
            // exist. Replies are German since de is the starting language, which the refusal
            // leaves unchanged.
            s.run("chat Steve /us language", "chat Steve /us language fr", "chat Steve /us reload");
            assertEquals(List.of("[ZalveDor] Verwendung: /us language <de|en|es>",
                    "[ZalveDor] Diese Sprache gibt es nicht. Verfügbar: de, en, es",
                    "[ZalveDor] ZalveDor wurde neu geladen."), s.take("Steve").subList(0, 3));
            assertEquals("de", config().getString("language"));

            // EN works as a direct subcommand and matches ignoring case; once English is set, the
            // same refusal comes back in English.
            s.run("chat Steve /us EN", "chat Steve /us language fr");
            assertEquals(List.of("[ZalveDor] Language set to English.",
                    "[ZalveDor] That language doesn't exist. Available: de, en, es"), s.take("Steve"));
            assertEquals("en", config().getString("language"));

            // The self-payment refusal belongs to another command, so the switch reaches messages
            // beyond /us.
            s.run("chat Steve /us language es", "chat Steve /pay Steve 1");
            assertEquals(List.of("[ZalveDor] Idioma cambiado a español.",
                    "[ZalveDor] No puedes enviarte dinero a ti mismo."), s.take("Steve"));
            // A missing key shows itself.
            assertEquals("gibt.es.nicht", s.plugin().getMessageManager().get("gibt.es.nicht"));
        }
        // A fresh server on the same folder answers in Spanish, so the choice was written to
        // config.yml.
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op").take("Steve");
            s.run("chat Steve /us language");
            assertEquals(List.of("[ZalveDor] Uso: /us language <de|en|es>"), s.take("Steve"));
        }
    }

    @Test
    void rankListInfoAndSet() throws Exception {
        // An own rank in the user's file; the bundled ranks are merged in after it.
        Path ranks = Files.createDirectories(dir.resolve("plugins/ZalveDor")).resolve("ranks.yml");
        // helper, weight 300, is the only rank in the user's file; the list places it between Mod
        // 500 and VIP 100, sorted by weight from highest down.
        Files.writeString(ranks, "ranks:\n  helper:\n    display-name: '&aHelper'\n    weight: 300\n");
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "join Notch").take("Steve");
            s.run("chat Steve /rank list");
            assertEquals(List.of("----- Ränge -----", "- Owner (Gewicht: 1000)", "- Admin (Gewicht: 900)",
                    "- Mod (Gewicht: 500)", "- Helper (Gewicht: 300)", "- VIP (Gewicht: 100)", "- Spieler (Gewicht: 10)",
                    "---------------------"), s.take("Steve"));

            s.run("chat Steve /rank info Alex");
            assertTrue(s.take("Steve").contains("Rang: Kein Rang"));

            // Clears Alex's join lines so the later check sees only the rank announcement.
            s.take("Alex");
            // Rank names match ignoring case: VIP here, vip and owner elsewhere all resolve.
            s.run("chat Steve /rank set Alex VIP", "chat Steve /rank set Alex king", "chat Steve /rank info Alex");
            assertEquals(List.of("[ZalveDor] Der Rang von Alex ist jetzt VIP.", "[VIP] Alex hat jetzt den Rang VIP.",
                    "[ZalveDor] Den Rang king gibt es nicht.", "----- Rang-Info -----", "Spieler: Alex",
                    "Rang: VIP", "Präfix: [VIP] ", "Gewicht: 100"), s.take("Steve"));
            assertEquals(List.of("[VIP] Alex hat jetzt den Rang VIP."), s.take("Alex"));

            // Without ultimate.rank.set
            s.run("chat Alex /rank set Alex owner");
            assertEquals(List.of("[ZalveDor] Dazu hast du keine Rechte."), s.take("Alex"));

            // Protected owner: only the owner rank, name ignoring case
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(ranks.toFile());
            // protected-owner.names is written into ranks.yml, and /us reload makes the running
            // server pick it up.
            yml.set("protected-owner.names", List.of("Notch"));
            yml.save(ranks.toFile());
            s.run("chat Steve /us reload").take("Steve");
            // notch in lower case still hits the protected name, and the refusal carries no
            // [ZalveDor] prefix.
            s.run("chat Steve /rank set notch admin");
            assertEquals(List.of("Dieser Spieler ist ein geschuetzter Plugin-Owner. Diese Rolle kann nicht entfernt werden."),
                    s.take("Steve"));
            s.run("chat Steve /rank set Notch owner");
            assertEquals("owner", s.plugin().getRankManager().getPlayerRank(s.player("Notch").getUniqueId()).getName());
        }
        // A new server on the same folder still has Alex as vip, looked up by the id
        // HostServer.offlineUuid gives for that name.
        try (TestServer s = TestServer.start(dir)) {
            assertEquals("vip", s.plugin().getRankManager()
                    .getPlayerRank(HostServer.offlineUuid("Alex")).getName());
        }
    }

    @Test
    void chatSidebarAndTablistShowTheRank() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "chat Steve /rank set Alex vip").take("Steve");
            s.run("chat Alex hallo");
            assertEquals(List.of("[VIP] Alex: hallo"), s.take("Steve"));

            s.run("show Alex");
            List<String> shown = s.take("show Alex");
            // containsAll ignores order and extra lines; 100 coins is the starting balance and 2
            // counts Steve and Alex.
            assertTrue(shown.containsAll(List.of("sidebar: ZalveDor", "  Spieler: Alex",
                    "  Rang: VIP", "  Münzen: 100", "  Online: 2",
                    "tab header: ZalveDor", "Willkommen, Alex!",
                    "tab footer: Online: 2 | Team: 1")), shown.toString());

            s.run("wait 2");
            // After the wait, Alex sits in team 900-vip on Steve's scoreboard, which carries the
            // rank into the tablist.
            assertTrue(s.player("Steve").getScoreboard().getTeam("900-vip").getEntries().contains("Alex"));
            String title = s.player("Alex").getScoreboard().getObjective("us_sidebar").getDisplayName();
            s.run("wait 1");
            // The sidebar title differs one wait later, so it changes over time.
            assertNotEquals(title, s.player("Alex").getScoreboard().getObjective("us_sidebar").getDisplayName());
        }
    }

    @Test
    void apiGivesWhatTheManagersHold() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op");
            UUID steve = s.player("Steve").getUniqueId();
            ZalveDorAPI api = s.plugin().getAPI();

            // Without a rank the prefix is an empty string, while getPlayerRank below returns
            // null.
            assertEquals("", api.getRankPrefix(steve));
            assertFalse(api.setPlayerRank(steve, "king"));
            assertTrue(api.setPlayerRank(steve, "Admin"));
            assertEquals("§c[Admin] §f", api.getRankPrefix(steve));
            assertEquals(900, api.getRankWeight(steve));

            // Balances are compared to the starting value: +50 then -20 gives start + 30, and the
            // refused million withdrawal moves nothing.
            double start = api.getBalance(steve);
            assertTrue(api.deposit(steve, 50));
            assertTrue(api.withdraw(steve, 20));
            assertFalse(api.withdraw(steve, 1_000_000));
            assertEquals(start + 30, api.getBalance(steve));

            // chat starts on and discord off; an unknown module name just reports false.
            assertTrue(api.isModuleEnabled("chat"));
            assertFalse(api.isModuleEnabled("discord"));
            assertFalse(api.isModuleEnabled("gibtsnicht"));
            api.setModuleEnabled("chat", false);
            assertFalse(api.isModuleEnabled("chat"));
            assertFalse(config().getBoolean("modules.chat"));

            // A random id for a player who never joined: punishments work on offline players by id
            // and name.
            UUID alex = UUID.randomUUID();
            api.warnPlayer(alex, "Alex", steve, "Steve", "Spam");
            api.mutePlayer(alex, "Alex", steve, "Steve", "Spam", 60_000);
            api.banPlayer(alex, "Alex", steve, "Steve", "Hack", -1);
            assertTrue(api.isMuted(alex) && api.isBanned(alex));
            assertEquals(3, api.getPunishmentHistory(alex).size());
            assertTrue(api.unbanPlayer(alex) && api.unmutePlayer(alex));
            assertFalse(api.isMuted(alex) || api.isBanned(alex));
            assertNull(api.getPlayerRank(alex));

            // After Steve quits, the API reports the same playtime as the social manager.
            s.run("quit Steve");
            assertEquals(s.plugin().getSocialManager().getPlaytime(steve), api.getPlaytime(steve));
        }
    }
}
