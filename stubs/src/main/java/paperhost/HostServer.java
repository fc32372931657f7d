// Stand-in for a Paper server (Paper is served by no reachable registry): holds the state the plug-in sees.
package paperhost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scoreboard.ScoreboardManager;

public class HostServer implements Server {
    final File dir;
    final HostWorld world = new HostWorld("world");
    final HostPluginManager pluginManager = new HostPluginManager();
    final HostScheduler scheduler = new HostScheduler();
    final HostScoreboards.Manager scoreboards = new HostScoreboards.Manager();
    final Map<String, HostPlayer> online = new LinkedHashMap<>();
    /** Players the server has seen, as usercache.txt keeps them: uuid -> name. */
    final Map<UUID, String> known = new LinkedHashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final Set<String> defaultPermissions = new HashSet<>();
    final Map<String, List<String>> output = new HashMap<>();
    private final Logger logger = HostLogger.create("Server");
    private final ConsoleCommandSender console = new Console();
    private final Map<String, String> addresses = new HashMap<>();

    public HostServer(File dir) {
        this.dir = dir;
        try {
            for (String line : Files.readAllLines(cache().toPath())) {
                String[] p = line.split(" ", 2);
                known.put(UUID.fromString(p[0]), p[1]);
            }
        } catch (IOException ignored) {
            // noch kein Cache
        }
    }

    private File cache() { return new File(dir, "usercache.txt"); }

    void saveCache() throws IOException {
        dir.mkdirs();
        StringBuilder sb = new StringBuilder();
        known.forEach((id, name) -> sb.append(id).append(' ').append(name).append('\n'));
        Files.writeString(cache().toPath(), sb, StandardCharsets.UTF_8);
    }

    /** Prints "[key] text" per line, colour codes stripped, and keeps the text for take(key). */
    public void print(String key, String text) {
        for (String line : ChatColor.stripColor(String.valueOf(text)).split("\n", -1)) {
            System.out.println("[" + key + "] " + line);
            output.computeIfAbsent(key, k -> new ArrayList<>()).add(line);
        }
    }

    static String plain(Component c) {
        StringBuilder sb = new StringBuilder(c instanceof TextComponent t ? t.content() : "");
        for (Component child : c.children()) sb.append(plain(child));
        return sb.toString();
    }

    String addressFor(String name) {
        return addresses.computeIfAbsent(name.toLowerCase(), k -> "127.0." + ((addresses.size() + 2) / 256) + "." + ((addresses.size() + 2) % 256));
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase();
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (HostPlayer p : online.values()) {
            if (p.getName().toLowerCase().startsWith(lower) && p.getName().length() - lower.length() < delta) {
                found = p;
                delta = p.getName().length() - lower.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (HostPlayer p : online.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override public Player getPlayerExact(String name) { return online.get(name.toLowerCase()); }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (Map.Entry<UUID, String> e : known.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) return new HostOfflinePlayer(this, e.getKey(), e.getValue());
        }
        return new HostOfflinePlayer(this, offlineUuid(name), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : new HostOfflinePlayer(this, id, known.get(id));
    }

    /**
     * The name must match exactly, case included, unlike CraftBukkit, which looks worlds up by
     * lower-cased name.
     */
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    @Override public List<World> getWorlds() { return List.of(world); }

    @Override
    public int broadcastMessage(String message) {
        for (HostPlayer p : online.values()) p.sendMessage(message);
        console.sendMessage(message);
        return online.size() + 1;
    }

    /**
     * Always 20 in this stub, unlike a real server, which returns its max-players setting.
     */
    @Override public int getMaxPlayers() { return 20; }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new HostInventory(owner, size, title); }

    @Override public HostPluginManager getPluginManager() { return pluginManager; }
    @Override public HostScheduler getScheduler() { return scheduler; }
    @Override public ScoreboardManager getScoreboardManager() { return scoreboards; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Logger getLogger() { return logger; }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].toLowerCase();
        Command command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, label, java.util.Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            t.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Closes the open inventory, fires the quit event and then takes the player off the list. */
    void quit(HostPlayer p) {
        p.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(p, "\u00A7e" + p.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(p.getName().toLowerCase());
        p.online = false;
        if (event.getQuitMessage() != null) broadcastMessage(event.getQuitMessage());
    }

    private final class Console implements ConsoleCommandSender {
        private boolean op = true;

        @Override public void sendMessage(String message) { print("console", message); }
        /**
         * Only text contents are printed, so translatable and other non-text components come out
         * empty and styling is dropped, unlike Paper, which renders the whole component.
         */
        @Override public void sendMessage(Component message) { print("console", plain(message)); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public Server getServer() { return HostServer.this; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public boolean isOp() { return op; }
        /**
         * Operator status can be changed in this stub, unlike Bukkit, whose console throws
         * UnsupportedOperationException on setOp.
         */
        @Override public void setOp(boolean value) { op = value; }
    }
}
