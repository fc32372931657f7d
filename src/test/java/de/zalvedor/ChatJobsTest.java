/*
 * JUnit tests that start a TestServer in a temporary folder for each test and drive it with
 * scripted commands such as join, chat, move, quit and console. They check what each player
 * received through take, whose result they also discard to clear earlier output. Together they
 * cover rank-prefixed chat, mentions and staff chat, the chat filters, slow and global mute,
 * private messages and ignoring, the per-address account limit and the join captcha, vanish and
 * freeze, and the sidebar and playtime handling on join and quit. Expected texts are built from
 * the message files through text, so the checks follow whatever wording messages.yml holds.
 */
package de.zalvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalvedor.managers.ChatManager;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.Bukkit;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paperhost.HostPlayer;
import paperhost.HostServer;

class ChatJobsTest {

    /**
     * JUnit gives each test its own fresh folder, so no data carries over between tests.
     */
    @TempDir
    Path dir;

    /** Text of a message key as the players see it (colour codes stripped). */
    private static String text(TestServer s, String key) {
        // get returns colour-translated text and strip removes the codes, which matches the plain
        // lines players receive.
        return s.plugin().getMessageManager().strip(s.plugin().getMessageManager().get(key));
    }

    /**
     * Matches a substring, so a line carrying a prefix or extra words still counts.
     */
    private static boolean got(List<String> said, String part) {
        return said.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void chatLineWithRankAndMentionStaffChatAndClearChat() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            // The admin rank is set from the console before anyone chats; the take calls after it
            // drop the join messages.
            s.run("join Steve op", "join Alex", "console rank set Steve admin");
            s.take("Steve"); s.take("Alex");
            s.run("chat Steve hallo @Alex");
            // Once, with the rank prefix: the server's own output is cancelled.
            assertEquals(List.of("[Admin] Steve: hallo @Alex"), s.take("Alex"));
            // Mentioning Alex plays exactly one sound for Alex.
            assertEquals(1, s.take("Alex sound").size());

            s.take("Steve");
            // Alex lacks staff permission, so only Steve's staff line is delivered and Alex gets
            // the no-permission text instead.
            s.run("chat Steve /staffchat Nur Team", "chat Alex /staffchat x");
            assertEquals(List.of("[STAFF] Steve: Nur Team"), s.take("Steve"));
            assertTrue(got(s.take("Alex"), text(s, "no-permission")));
            // /staffchat without text toggles a mode in which plain chat goes to staff only;
            // calling it again switches the mode off.
            s.run("chat Steve /staffchat", "chat Steve geheim");
            assertTrue(got(s.take("Steve"), "[STAFF] Steve: geheim"));
            assertEquals(List.of(), s.take("Alex"));
            s.run("chat Steve /staffchat", "chat Steve offen");
            assertFalse(s.plugin().getChatManager().isInStaffChat(HostServer.offlineUuid("Steve")));
            assertTrue(got(s.take("Alex"), "Steve: offen"));

            s.run("chat Steve /clearchat");
            assertTrue(got(s.take("Alex"), text(s, "chat.chatchlear-success")));
        }
    }

    @Test
    void filtersStopLinesAndOpBypasses() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex", "join Bob", "console slowchat off");
            ChatManager chat = s.plugin().getChatManager();
            // slowchat off sets the cooldown to 0, so only anti-spam limits the lines below.
            assertEquals(0, chat.getSlowChatCooldown());
            s.take("Alex"); s.take("Bob");
            // spam: two lines within the cooldown
            s.run("chat Alex eins", "chat Alex zwei");
            assertEquals(List.of("Alex: eins"), s.take("Bob"));
            // A cooldown of 0 stops the time check for the following lines, leaving the caps, ad
            // and repeat filters.
            s.plugin().getConfig().set("chat.anti-spam.cooldown", 0);
            s.take("Alex");
            // caps, an address, a domain, the fourth copy of a line
            s.run("chat Bob HALLO LEUTE", "chat Bob komm auf 1.2.3.4", "chat Bob besuch foo.com",
                    "chat Bob x", "chat Bob x", "chat Bob x", "chat Bob x");
            // Only three x lines get through: the caps line, the address and the domain are
            // blocked, and the fourth identical x is refused.
            assertEquals(List.of("Bob: x", "Bob: x", "Bob: x"), s.take("Alex"));
            List<String> bob = s.take("Bob");
            assertTrue(got(bob, text(s, "chat.anti-caps")) && got(bob, text(s, "chat.anti-ads"))
                    && got(bob, text(s, "chat.anti-spam")));
            // An op holds every bypass.
            s.run("chat Steve HALLO LEUTE", "chat Steve besuch foo.com");
            assertEquals(List.of("Steve: HALLO LEUTE", "Steve: besuch foo.com"), s.take("Alex"));

            // Alex lacks permission and "abc" is not a number, so only the last call sets a
            // 10-second slow mode.
            s.run("chat Alex /slowchat 10", "chat Steve /slowchat abc", "chat Steve /slowchat 10");
            assertEquals(10, chat.getSlowChatCooldown());
            s.take("Alex");
            s.run("chat Bob a", "chat Bob b", "chat Steve c", "chat Steve d");
            // Bob's second line falls inside the 10-second slow mode and is dropped with a notice
            // naming 10, while the op's two lines both pass.
            assertEquals(List.of("Bob: a", "Steve: c", "Steve: d"), s.take("Alex"));
            assertTrue(got(s.take("Bob"), "10"));
            s.run("chat Steve /slowchat off");
            assertEquals(0, chat.getSlowChatCooldown());

            // While chat is muted globally, Bob's line is blocked and the op's line goes through.
            s.run("chat Steve /mutechat", "chat Bob leise", "chat Steve laut");
            assertTrue(chat.isGlobalMuted());
            assertTrue(got(s.take("Bob"), text(s, "chat.chatmuted-message")));
            s.run("chat Steve /mutechat", "chat Bob wieder da");
            assertFalse(chat.isGlobalMuted());
            List<String> alex = s.take("Alex");
            assertTrue(got(alex, text(s, "chat.mutechat-enabled")) && got(alex, text(s, "chat.mutechat-disabled")));
            // Filtering on ": " keeps the chat lines and drops the mute notices.
            assertEquals(List.of("Steve: laut", "Bob: wieder da"), alex.stream().filter(l -> l.contains(": ")).toList());

            s.run("console mute Bob 10m test", "chat Bob psst");
            // A personal mute issued from the console keeps Bob's line from reaching Alex.
            assertFalse(got(s.take("Alex"), "psst"));
        }
    }

    @Test
    void msgReplyAndIgnore() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Alex", "join Bob");
            s.take("Alex"); s.take("Bob");
            // /reply goes to the last partner, and messaging oneself answers with the msg-self
            // text.
            s.run("chat Alex /msg Bob hi du", "chat Bob /reply zurueck", "chat Alex /msg Alex ich");
            assertTrue(got(s.take("Bob"), "hi du"));
            List<String> alex = s.take("Alex");
            assertTrue(got(alex, "zurueck") && got(alex, text(s, "chat.msg-self")));

            // Ignoring oneself has no effect. Ignoring Alex hides both Alex's private messages and
            // public lines from Bob.
            s.run("chat Bob /ignore Bob", "chat Bob /ignore Alex", "chat Alex /msg Bob still", "chat Alex oeffentlich");
            ChatManager chat = s.plugin().getChatManager();
            assertTrue(chat.isIgnoring(HostServer.offlineUuid("Bob"), HostServer.offlineUuid("Alex")));
            assertFalse(chat.isIgnoring(HostServer.offlineUuid("Bob"), HostServer.offlineUuid("Bob")));
            List<String> bob = s.take("Bob");
            assertFalse(got(bob, "still") || got(bob, "oeffentlich"));
            assertTrue(got(s.take("Alex"), "Alex: oeffentlich"));

            // A second /ignore of the same player lifts the ignore.
            s.run("chat Bob /ignore Alex", "chat Alex /msg Bob wieder");
            assertTrue(got(s.take("Bob"), "wieder"));
        }
    }

    @Test
    void fourthAccountRefusedAndCaptchaDecidesChat() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            // Four joins from one address: the first three stay, and the fourth is kicked with a
            // text containing "Accounts".
            s.run("join A1 127.0.0.9", "join A2 127.0.0.9", "join A3 127.0.0.9", "join A4 127.0.0.9");
            assertTrue(s.player("A3") != null && s.player("A4") == null);
            assertTrue(got(s.take("A4 kicked"), "Accounts"));

            // The switch is set on the live config, so Dan and Eve, who join afterwards, get a
            // captcha.
            s.plugin().getConfig().set("security.captcha-on-join", true);
            s.run("join Dan", "join Eve");
            // The first four-digit number in Dan's messages is taken as the captcha code.
            Matcher code = Pattern.compile("(\\d{4})").matcher(String.join(" ", s.take("Dan")));
            assertTrue(code.find());
            s.take("A1");
            // "0" is wrong and the correct code then unlocks chat, so only "hallo" reaches A1.
            s.run("chat Dan 0", "chat Dan " + code.group(1), "chat Dan hallo");
            List<String> dan = s.take("Dan");
            assertTrue(got(dan, text(s, "security.captcha-wrong")) && got(dan, text(s, "security.captcha-success")));
            assertEquals(List.of("Dan: hallo"), s.take("A1"));

            UUID eve = HostServer.offlineUuid("Eve");
            assertTrue(s.plugin().getSecurityManager().hasPendingCaptcha(eve));
            // Quitting drops an unanswered captcha.
            s.run("quit Eve");
            assertFalse(s.plugin().getSecurityManager().hasPendingCaptcha(eve));
        }
    }

    @Test
    void vanishOnJoinAndFreeze() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            // Carl joins after the vanish and cannot see Steve; Ann, an op who joins later, can.
            s.run("join Steve op", "join Alex", "chat Steve /vanish", "join Carl", "join Ann op");
            HostPlayer steve = s.player("Steve");
            assertFalse(s.player("Carl").canSee(steve));
            assertTrue(s.player("Ann").canSee(steve));

            // A frozen player may still move within the same block, so X becomes 0.9.
            s.run("chat Steve /freeze Alex", "move Alex 0.9 -60 0.2");
            assertEquals(0.9, s.player("Alex").getLocation().getX()); // inside the block
            s.take("Alex");
            // A move into another block is undone: the block X stays 0 and Alex receives the
            // freeze notice.
            s.run("move Alex 5 -60 5");
            assertEquals(0, s.player("Alex").getLocation().getBlockX());
            assertTrue(got(s.take("Alex"), text(s, "staff.freeze-self")));
            // /freeze toggles, so the second call releases Alex.
            s.run("chat Steve /freeze Alex", "move Alex 5 -60 5");
            assertEquals(5, s.player("Alex").getLocation().getBlockX());

            s.run("quit Steve");
            // Quitting also ends vanish in the staff manager's own state.
            assertFalse(s.plugin().getStaffManager().isVanished(steve.getUniqueId()));
            // Wer im Vanish geht, kommt sichtbar und ohne Effekt wieder (Paper speichert Effekte beim Quit)
            assertTrue(s.player("Carl").canSee(steve));
            assertFalse(steve.hasPotionEffect(PotionEffectType.INVISIBILITY));
        }
    }

    @Test
    void joinGivesSidebarAndTabAndQuitBooksPlaytime() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.host.tick(2); // the board and tab timers' first run is over: what follows comes from the join
            s.run("join Alex", "show Alex");
            List<String> shown = s.take("show Alex");
            // The join must produce the sidebar, a line naming the player and the welcome text.
            assertTrue(got(shown, "sidebar: ") && got(shown, "Spieler: Alex") && got(shown, "Willkommen, Alex"));

            HostPlayer alex = s.player("Alex");
            // Playtime is measured in milliseconds and includes the running session, so waiting 30
            // ms gives at least 30.
            Thread.sleep(30);
            long online = s.plugin().getSocialManager().getPlaytime(alex.getUniqueId());
            assertTrue(online >= 30);
            s.run("quit Alex");
            // Quitting puts the player back on the main scoreboard and records a last-seen value.
            assertEquals(Bukkit.getScoreboardManager().getMainScoreboard(), alex.getScoreboard());
            assertNotNull(s.plugin().getSocialManager().getLastSeen(alex.getUniqueId()));
            s.run("join Alex");
            Thread.sleep(10);
            // After rejoining, at least 10 more ms are added on top of the earlier total, so the
            // first session was kept.
            assertTrue(s.plugin().getSocialManager().getPlaytime(alex.getUniqueId()) >= online + 10);
        }
    }
}
