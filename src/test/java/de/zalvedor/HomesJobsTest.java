/*
 * Checks teleport and utility commands on a scripted server whose config delays teleports by 3
 * seconds and allows 3 homes. msg builds the expected line from the message manager, prefix plus
 * message with colour codes stripped, so checks hold whatever the wording is. at compares a
 * player's exact coordinates. Tests move players, let time pass with wait and read positions and
 * replies. Persistence is checked by restarting on the same folder.
 */
package de.zalvedor;

import static org.junit.jupiter.api.Assertions.*;

import de.zalvedor.managers.MessageManager;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import paperhost.HostServer;

/** Homes, /back, TPA, Spawn, /heal, /rtp und die alten Utility-Befehle (teleport.delay 3 s, max-homes 3). */
class HomesJobsTest {
    @TempDir Path dir;

    /** Die Zeile, die send(key) ergibt, ohne Farbcodes (vor und nach dem Merge gleich gueltig). */
    private static String msg(TestServer s, String key, String... r) {
        MessageManager mm = s.plugin().getMessageManager();
        return mm.strip(mm.get("prefix") + mm.get(key, r));
    }

    private static void at(TestServer s, String name, double x, double y, double z) {
        Location l = s.player(name).getLocation();
        assertEquals(List.of(x, y, z), List.of(l.getX(), l.getY(), l.getZ()), name);
    }

    @Test
    void homeArrivesAfterDelayMovingCancelsUnknownListsLimitDelhomeRestart() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "move Steve 5 70 5", "chat Steve /sethome Base", "move Steve 9 70 9").take("Steve");
            // The home was saved as Base but is found as base. After 2 seconds Steve has not
            // moved; after 4 he has arrived.
            s.run("chat Steve /home base", "wait 2");
            at(s, "Steve", 9, 70, 9);
            s.run("wait 2");
            at(s, "Steve", 5, 70, 5);
            assertEquals(List.of(msg(s, "utility.teleport-delay", "%seconds%", "3"), msg(s, "utility.teleport-success")), s.take("Steve"));

            // Moving during the delay cancels: Steve stays at 6,70,5, and the second reply is the
            // cancel notice.
            s.run("chat Steve /home base", "move Steve 6 70 5", "wait 4");
            at(s, "Steve", 6, 70, 5);
            assertEquals(msg(s, "utility.teleport-cancelled"), s.take("Steve").get(1));

            // An unknown home answers with not-found and then the list of existing homes.
            s.run("chat Steve /home nope");
            assertEquals(List.of(msg(s, "utility.home-not-found", "%home%", "nope"), msg(s, "utility.home-list", "%homes%", "base")), s.take("Steve"));

            // Limit 3: ein viertes wird abgelehnt, Ueberschreiben geht
            s.run("chat Steve /sethome b", "chat Steve /sethome c", "chat Steve /sethome d", "chat Steve /sethome c");
            // base, b and c fill the three slots, so the third reply, for d, is the limit; c is
            // then overwritten with the current spot 6,70,5.
            assertEquals(msg(s, "utility.home-limit", "%max%", "3"), s.take("Steve").get(2));
            // Deleting b twice: the second attempt finds nothing.
            s.run("chat Steve /delhome b", "chat Steve /delhome b");
            assertEquals(List.of(msg(s, "utility.home-delete", "%home%", "b"), msg(s, "utility.home-not-found", "%home%", "b")), s.take("Steve"));
            try (TestServer again = s.restart()) {
                // After the restart, c holds the overwritten spot and only base and c remain.
                Location c = again.plugin().getHomeManager().getHome(HostServer.offlineUuid("Steve"), "c");
                assertEquals(List.of(6.0, 70.0, 5.0), List.of(c.getX(), c.getY(), c.getZ()));
                assertEquals(2, again.plugin().getHomeManager().getHomeNames(HostServer.offlineUuid("Steve")).size());
            }
        }
    }

    @Test
    void backWithoutPlaceAfterDeathAndAfterTeleport() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op").take("Steve");
            s.run("chat Steve /back");
            assertEquals(List.of(msg(s, "utility.back-no-location")), s.take("Steve"));
            // Death records 5,70,5 for /back; positions are checked with no wait, so /back moves
            // at once.
            s.run("move Steve 5 70 5", "die Steve", "move Steve 0 70 0", "chat Steve /back");
            at(s, "Steve", 5, 70, 5);
            // The delayed /home leaves 8,70,8 behind, and /back returns there.
            s.run("chat Steve /sethome", "move Steve 8 70 8", "chat Steve /home", "wait 4", "chat Steve /back");
            at(s, "Steve", 8, 70, 8);
        }
    }

    @Test
    void tpaAcceptDenyCooldownSelfAndExpiry() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            // /tpa to oneself is refused; Alex's second line is the request notice.
            s.run("join Steve op", "join Alex op", "move Alex 50 70 50", "chat Steve /tpa Steve", "chat Steve /tpa Alex");
            assertEquals(msg(s, "utility.tpa-received", "%player%", "Steve"), s.take("Alex").get(1));
            // The repeated /tpa hits the cooldown; the accept then brings Steve to Alex at
            // 50,70,50 after the delay.
            s.run("chat Steve /tpa Alex", "chat Alex /tpaccept", "wait 4");
            at(s, "Steve", 50, 70, 50);
            List<String> said = s.take("Steve");
            assertEquals(msg(s, "utility.tpa-self"), said.get(2));
            // Der Cooldown zaehlt in echter Zeit: 30 s, davon wenige ms vergangen
            assertTrue(said.get(4).equals(msg(s, "utility.tpa-cooldown", "%seconds%", "29"))
                    || said.get(4).equals(msg(s, "utility.tpa-cooldown", "%seconds%", "30")), said.toString());

            // Setting tpa.cooldown to 0 in the running config lifts the cooldown for the next
            // request.
            s.plugin().getConfig().set("tpa.cooldown", 0);
            // A denied request can't be accepted afterwards: Steve stays at 50,70,50 though Alex
            // moved to 60,70,60.
            s.run("move Alex 60 70 60", "chat Steve /tpa Alex", "chat Alex /tpdeny", "chat Alex /tpaccept", "wait 4");
            at(s, "Steve", 50, 70, 50);
            assertEquals(msg(s, "utility.tpa-denied", "%player%", "Alex"), s.take("Steve").get(1));
            s.take("Alex");

            // After 60 seconds the request has expired: Steve is told, and Alex's late accept
            // finds no request.
            s.run("chat Steve /tpa Alex", "wait 60", "chat Alex /tpaccept");
            assertEquals(msg(s, "utility.tpa-expired", "%player%", "Alex"), s.take("Steve").get(1));
            assertEquals(msg(s, "utility.tpa-no-request"), s.take("Alex").get(1));
        }
    }

    @Test
    void spawnIsWorldSpawnUntilSetSpawn() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "move Steve 7 70 7", "chat Steve /spawn");
            Location world = s.player("Steve").getWorld().getSpawnLocation();
            at(s, "Steve", world.getX(), world.getY(), world.getZ());
            // /setspawn replaces the world spawn and stores the position in the config under
            // spawn.
            s.run("move Steve 100 80 100", "chat Steve /setspawn", "move Steve 0 70 0", "chat Steve /spawn");
            at(s, "Steve", 100, 80, 100);
            assertEquals(100.0, s.plugin().getConfig().getDouble("spawn.x"));
        }
    }

    @Test
    void healSelfAndOther() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "join Alex op");
            for (String n : List.of("Steve", "Alex")) {
                s.player(n).setHealth(3);
                s.player(n).setFireTicks(100);
                s.player(n).setFoodLevel(2);
            }
            s.run("chat Steve /heal");
            // /heal sets health 20, fire 0 and food 20 for the sender only, leaving Alex at 3
            // until he is named.
            assertEquals(List.of(20.0, 0, 20), List.of(s.player("Steve").getHealth(), s.player("Steve").getFireTicks(), s.player("Steve").getFoodLevel()));
            assertEquals(3.0, s.player("Alex").getHealth());
            s.run("chat Steve /heal Alex");
            assertEquals(List.of(20.0, 0, 20), List.of(s.player("Alex").getHealth(), s.player("Alex").getFireTicks(), s.player("Alex").getFoodLevel()));
        }
    }

    @Test
    void rtpLandsWithinRadiusOnTheHighestBlock() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op", "chat Steve /rtp");
            Location l = s.player("Steve").getLocation();
            Location spawn = l.getWorld().getSpawnLocation();
            // Steve lands within 5001 blocks of the world spawn on x and z, one block above the
            // highest block there.
            assertTrue(Math.abs(l.getX() - spawn.getX()) <= 5001 && Math.abs(l.getZ() - spawn.getZ()) <= 5001, l.toString());
            assertEquals(l.getWorld().getHighestBlockYAt(l.getBlockX(), l.getBlockZ()) + 1, l.getY());
        }
    }

    @Test
    void ecWbFeedFly() throws Exception {
        try (TestServer s = TestServer.start(dir)) {
            s.run("join Steve op").take("Steve");
            s.player("Steve").setFoodLevel(2);
            s.run("chat Steve /feed", "chat Steve /fly", "chat Steve /ec");
            assertEquals(20, s.player("Steve").getFoodLevel());
            assertTrue(s.player("Steve").isFlying());
            // /ec opens the player's own ender chest inventory itself, the very same object.
            assertSame(s.player("Steve").getEnderChest(), s.player("Steve").getOpenInventory().getTopInventory());
            s.run("chat Steve /wb");
            // Each command gives one reply, in the order the commands ran.
            assertEquals(List.of(msg(s, "utility.feed-self"), msg(s, "utility.fly-enabled"), msg(s, "utility.ec-open"),
                    msg(s, "utility.wb-open")), s.take("Steve"));
        }
    }
}
