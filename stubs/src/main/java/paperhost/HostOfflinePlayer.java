// Stand-in for Paper's offline player (Paper is served by no reachable registry).
package paperhost;

import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

final class HostOfflinePlayer implements OfflinePlayer {
    private final HostServer server;
    private final UUID id;
    private final String name;

    HostOfflinePlayer(HostServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return getPlayer() != null; }
    @Override public boolean hasPlayedBefore() { return server.known.containsKey(id); }
    @Override public Player getPlayer() { return server.getPlayer(id); }
    /**
     * Always false here. Bukkit answers from the server's operator list.
     */
    @Override public boolean isOp() { return false; }
}
