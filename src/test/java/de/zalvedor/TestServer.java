package de.zalvedor;

import java.nio.file.Path;
import java.util.List;
import paperhost.ConsoleHost;
import paperhost.HostPlayer;

/**
 * Startet den Stand-in-Server in einem Ordner (meist JUnit @TempDir) und lädt das Plugin wie der Konsolen-Host.
 * Zeilen wie in der Konsole: run("join Steve op"), run("chat Steve /us"), run("wait 2") ...
 */
public final class TestServer implements AutoCloseable {
    private final Path dir;
    public final ConsoleHost host;

    private TestServer(Path dir) throws Exception {
        this.dir = dir;
        // The plugin and its data files live under dir, which is why restart can reuse it.
        this.host = ConsoleHost.start(dir.toFile());
    }

    public static TestServer start(Path dir) throws Exception {
        return new TestServer(dir);
    }

    public ZalveDor plugin() {
        return (ZalveDor) host.plugin();
    }

    /** Eine Eingabezeile ausführen, danach läuft ein Tick. */
    public TestServer run(String... lines) {
        for (String line : lines) host.run(line);
        return this;
    }

    public HostPlayer player(String name) {
        return host.player(name);
    }

    /** Was "name" (Spieler, "console", "Steve kicked", "show Steve") seit dem letzten Aufruf bekam; leert die Liste. */
    public List<String> take(String name) {
        return host.take(name);
    }

    /** Stoppt (onDisable) und startet neu im selben Ordner. */
    public TestServer restart() throws Exception {
        // The old host stops first, so data saved on disable is on disk before the new plugin
        // loads.
        host.stop();
        return new TestServer(dir);
    }

    @Override
    public void close() throws Exception {
        // After restart() or a direct host.stop(), this stops an already stopped host.
        host.stop();
    }
}
