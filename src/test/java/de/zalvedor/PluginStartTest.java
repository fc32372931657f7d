/*
 * Starts the plugin on a scripted server with default settings and checks that it enables, writes
 * config.yml and answers /us. A second test starts twice on one folder to see that homes,
 * friendships and player names are kept.
 */
package de.zalvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    @TempDir
    Path dir;

    @Test
    void enablesWithDefaultConfigAndUsShowsVersionAndModules() throws Exception {
        try (TestServer server = TestServer.start(dir)) {
            assertTrue(server.plugin().isEnabled());
            assertTrue(dir.resolve("plugins/ZalveDor/config.yml").toFile().isFile());

            List<String> said = server.run("join Steve op", "chat Steve /us").take("Steve");
            assertTrue(said.contains("Version: 1.0.0"), said.toString());
            // The module line must match the list the module manager reports.
            assertTrue(said.contains("Module: " + server.plugin().getModuleManager().getEnabledModules()), said.toString());
        }
    }

    @Test
    void dataWrittenOnDisableIsThereAtNextStart() throws Exception {
        UUID steve;
        UUID alex;
        try (TestServer server = TestServer.start(dir)) {
            server.run("join Steve op", "join Alex op", "chat Steve /sethome base",
                    "chat Steve /friend add Alex", "chat Alex /friend accept");
            steve = server.player("Steve").getUniqueId();
            alex = server.player("Alex").getUniqueId();
        }

        // This second start on the same folder must find what the first server saved.
        try (TestServer server = TestServer.start(dir)) {
            assertNotNull(server.plugin().getHomeManager().getHome(steve, "base"));
            assertTrue(server.plugin().getSocialManager().areFriends(steve, alex));
            // The server still knows Steve's name for his id while he is offline.
            assertEquals("Steve", server.plugin().getServer().getOfflinePlayer(steve).getName());
        }
    }
}
