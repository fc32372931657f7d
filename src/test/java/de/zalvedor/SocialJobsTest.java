/*
 * Exercises the plugin's social and staff features end to end: friends, seen, playtime, profile
 * and party, staff mode and inventory viewing, the admin and settings menus, and Discord posts.
 * Each test drives a TestServer in a JUnit temp folder with console-style lines and reads each
 * recipient's lines back with take(). says() turns a message key into a regular expression and
 * requires some received line to match it. The Discord test adds a local webhook stub and a log
 * handler, so it can check the JSON bodies posted and what was logged.
 */
package de.zalvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paperhost.DiscordWebhookStub;
import paperhost.HostPlayer;
import paperhost.HostServer;

class SocialJobsTest {

    /**
     * Fresh folder per test; two servers started in turn within one test share it, which is how
     * persistence is checked.
     */
    @TempDir
    Path dir;

    /** Eine Zeile in "said" ist der Text zu key (mit Prefix); %time% steht fuer eine beliebige Dauer. */
    private static void says(TestServer s, List<String> said, String key, String... r) {
        // Fills the key's placeholders and strips color codes, giving the same form as the lines
        // take() returns.
        String text = s.plugin().getMessageManager().strip(s.plugin().getMessageManager().get(key, r));
        // Pattern.quote makes the text literal; replacing %time% inside the quote ends it, allows
        // one or more characters and reopens it, so "seen %time% ago" becomes ".*\Qseen \E.+\Q
        // ago\E". The leading ".*" allows a prefix.
        String regex = ".*" + Pattern.quote(text).replace("%time%", "\\E.+\\Q");
        assertTrue(said.stream().anyMatch(l -> l.matches(regex)), key + " in " + said);
    }

    /**
     * Walks a friend request through sending and accepting, checks the self, missing and duplicate
     * answers, then reads the friendship back on a second server.
     */
    @Test
    void friendAddAcceptListRemoveAndSurvivesRestart() throws Exception {
        UUID steve = HostServer.offlineUuid("Steve");
        UUID alex = HostServer.offlineUuid("Alex");
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex op").take("Steve");
            s.take("Alex");
            s.run("chat Alex /friend add Alex", "chat Alex /friend accept");
            List<String> self = s.take("Alex");
            says(s, self, "social.friend-self");
            says(s, self, "social.friend-no-request");
            s.run("chat Steve /friend add Alex");
            says(s, s.take("Steve"), "social.friend-request-sent", "%player%", "Alex");
            says(s, s.take("Alex"), "social.friend-request-received", "%player%", "Steve");
            s.run("chat Alex /friend accept");
            says(s, s.take("Alex"), "social.friend-accepted", "%player%", "Steve");
            says(s, s.take("Steve"), "social.friend-accepted-other", "%player%", "Alex");
            s.run("chat Alex /friend accept", "chat Steve /friend add Alex");
            says(s, s.take("Alex"), "social.friend-no-request");
            says(s, s.take("Steve"), "social.friend-already", "%player%", "Alex");
            s.run("quit Alex");
        }
        // The first server is closed by now, so the friendship seen here comes from the folder.
        try (TestServer s = TestServer.start(dir)) {
            assertTrue(s.plugin().getSocialManager().areFriends(steve, alex));
            s.run("join Steve op", "chat Steve /friend list");
            says(s, s.take("Steve"), "social.friend-list", "%friends%", "Alex");
            s.run("join Alex op", "chat Steve /friend list");
            // Once Alex has joined, the list marks him online; before that only his name shows.
            says(s, s.take("Steve"), "social.friend-list", "%friends%", "Alex (online)");
            // says checks only that both answers appear, so this does not pin which spelling
            // removed the friend.
            s.run("chat Steve /friend remove alex", "chat Steve /friend remove Alex", "chat Alex /friend list");
            List<String> said = s.take("Steve");
            says(s, said, "social.friend-removed", "%player%", "Alex");
            says(s, said, "social.friend-not-found", "%player%", "Alex");
            says(s, s.take("Alex"), "social.friend-list-empty");
            assertFalse(s.plugin().getSocialManager().areFriends(alex, steve));
        }
    }

    /**
     * /seen answers for an online player, one who joined and quit, and a name never seen.
     */
    @Test
    void seenOnlineOfflineUnknownAndPlaytimeProfileParty() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex op", "quit Alex").take("Steve");
            s.run("chat Steve /seen Steve", "chat Steve /seen Alex", "chat Steve /seen Nobody");
            List<String> said = s.take("Steve");
            says(s, said, "social.seen-online", "%player%", "Steve");
            says(s, said, "social.seen-offline", "%player%", "Alex");
            says(s, said, "social.seen-never", "%player%", "Nobody");

            s.run("chat Steve /playtime", "chat Steve /profile", "chat Steve /party");
            said = s.take("Steve");
            says(s, said, "social.playtime-self");
            assertTrue(said.contains("======= Profil: Steve ======="), said.toString());
            assertTrue(said.contains(" Verwarnungen: 0"), said.toString());
            assertTrue(said.get(said.size() - 1).startsWith("[Party] Party-System ist in Arbeit!"), said.toString());
        }
    }

    /**
     * Slot 0 and creative mode are set first so their return can be checked after staff mode ends
     * and again after a server stop.
     */
    @Test
    void staffmodeGivesBackInventoryAndGameModeAndInvseeOpensTarget() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex op").take("Steve");
            HostPlayer steve = s.player("Steve");
            steve.getInventory().setItem(0, new ItemStack(Material.PAPER, 5));
            steve.setGameMode(GameMode.CREATIVE);

            s.run("chat Steve /staffmode");
            says(s, s.take("Steve"), "staff.staffmode-enabled");
            assertNull(steve.getInventory().getItem(0));
            assertEquals(GameMode.ADVENTURE, steve.getGameMode());
            assertTrue(s.plugin().getStaffManager().isVanished(steve.getUniqueId()));

            s.run("chat Steve /staffmode");
            says(s, s.take("Steve"), "staff.staffmode-disabled");
            assertEquals(5, steve.getInventory().getItem(0).getAmount());
            assertEquals(GameMode.CREATIVE, steve.getGameMode());
            assertFalse(s.plugin().getStaffManager().isVanished(steve.getUniqueId()));

            s.run("chat Steve /invsee Nobody", "chat Steve /invsee Alex");
            says(s, s.take("Steve"), "player-not-online", "%player%", "Nobody");
            // assertSame: the view opened is Alex's own inventory object, not a copy.
            assertSame(s.player("Alex").getInventory(), steve.getOpenInventory().getTopInventory());

            // Server stoppt im Staff-Mode: Inventar und Spielmodus kommen zurueck, der Vanish endet
            s.run("chat Steve /staffmode");
            // Stops the host with staff mode on, so the restore done at shutdown can be checked on
            // the same player object.
            s.host.stop();
            assertEquals(5, steve.getInventory().getItem(0).getAmount());
            assertEquals(GameMode.CREATIVE, steve.getGameMode());
            // The end of vanish is checked through the invisibility effect being gone.
            assertFalse(steve.hasPotionEffect(PotionEffectType.INVISIBILITY));
        }
    }

    /**
     * Slots as used here: 8 toggles the global chat mute, 7 clears the chat, 1 reloads and 0 opens
     * the module settings.
     */
    @Test
    void adminpanelButtons() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex").take("Steve");
            s.take("Alex");
            s.run("chat Steve /adminpanel", "click Steve 8", "chat Alex hallo");
            assertTrue(s.plugin().getChatManager().isGlobalMuted());
            assertFalse(s.take("Steve").contains("Alex: hallo"));
            // The "Alex: hallo" found below is the chat after the second click on 8; take still
            // returns it although slot 7 clears the chat afterwards.
            s.run("click Steve 8", "chat Alex hallo", "click Steve 7", "click Steve 1");
            assertFalse(s.plugin().getChatManager().isGlobalMuted());
            List<String> said = s.take("Steve");
            assertTrue(said.contains("Alex: hallo"), said.toString());
            says(s, s.take("Alex"), "chat.chatchlear-success");
            says(s, said, "reload-success");

            s.run("click Steve 0", "show Steve");
            said = s.take("show Steve");
            assertTrue(said.contains("inventory: ⚙ Modul-Einstellungen"), said.toString());
        }
    }

    /**
     * Server one switches the discord module on through /ssettings slot 9, whose button names the
     * next start; server two posts to the webhook only once a URL is set.
     */
    @Test
    void ssettingsTogglesModuleAndDiscordGetsBanWarnVanish() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "chat Steve /ssettings", "click Steve 9", "show Steve", "chat Steve /us");
            assertTrue(s.plugin().getModuleManager().isEnabled("discord"));
            assertTrue(s.take("show Steve").stream().anyMatch(l -> l.startsWith("  9: LIME_DYE \"discord: AN\"")
                    && l.contains("naechsten Start")));
            assertTrue(s.take("Steve").contains("Module: " + s.plugin().getModuleManager().getEnabledModules()));
            assertTrue(s.plugin().getModuleManager().getEnabledModules().contains("discord"));
        }
        // Port 0 lets the stub take a free port, read back by port(); starting it outside the try
        // lets the finally stop it.
        DiscordWebhookStub hook = DiscordWebhookStub.start(0);
        try (TestServer s = TestServer.start(dir)) {
            StringBuilder log = new StringBuilder();
            // Collects the plugin logger's messages, to tell whether a skipped or failed post
            // logged anything.
            s.plugin().getLogger().addHandler(new Handler() {
                @Override public void publish(LogRecord r) { log.append(r.getMessage()); }
                @Override public void flush() { }
                @Override public void close() { }
            });
            // Leere URL: nichts wird gesendet, nichts geloggt
            s.run("join Steve op", "join Alex op", "chat Steve /vanish");
            assertTrue(hook.bodies().isEmpty() && log.isEmpty(), log.toString());

            // Set at runtime without a reload, and the next actions post, so the URL is read when
            // sending.
            s.plugin().getConfig().set("discord.webhook-url", "http://127.0.0.1:" + hook.port() + "/hook");
            s.run("chat Steve /warn Alex Spam", "chat Steve /vanish", "chat Steve /ban Alex 1d Hacking");
            List<String> bodies = hook.bodies();
            // One post each for the warning, the vanish toggle and the ban, in that order; the
            // first vanish, before the URL, sent none.
            assertEquals(3, bodies.size(), bodies.toString());
            String warn = JsonParser.parseString(bodies.get(0)).getAsJsonObject().get("content").getAsString();
            String case0 = s.plugin().getPunishmentManager().getActiveWarns(HostServer.offlineUuid("Alex")).get(0).getCaseId();
            assertTrue(warn.contains("WARN") && warn.contains("Alex") && warn.contains("Steve")
                    && warn.contains("Spam") && warn.contains(case0), warn);
            String vanish = JsonParser.parseString(bodies.get(1)).getAsJsonObject().get("content").getAsString();
            // This /vanish turns off the vanish from before, hence "Vanish deaktiviert".
            assertTrue(vanish.contains("Vanish deaktiviert") && vanish.contains("Steve"), vanish);
            String ban = JsonParser.parseString(bodies.get(2)).getAsJsonObject().get("content").getAsString();
            assertTrue(ban.contains("BAN") && ban.contains("Hacking") && ban.contains("1d"), ban);

            // Fehlgeschlagener Post: nur eine Warnung im Log
            hook.stop();
            s.run("chat Steve /vanish");
            assertTrue(log.toString().contains("Discord-Webhook fehlgeschlagen"), log.toString());
        } finally {
            // Also runs after the stop above, and stops the stub if an assertion ended the try
            // early.
            hook.stop();
        }
    }
}
