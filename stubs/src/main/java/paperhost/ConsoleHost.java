// Stand-in for a Paper server's start (Paper is served by no reachable registry): loads the plug-in, ticks, reads input lines.
package paperhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Console host: {@code main} reads lines from standard input; tests use {@link #start}, {@link #run},
 * {@link #tick}, {@link #take} and {@link #stop} on the same thread, without sleeping.
 */
public final class ConsoleHost {
    private final HostServer server;
    private final JavaPlugin plugin;
    private boolean stopped;

    private ConsoleHost(HostServer server, JavaPlugin plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    /** Starts a server in {@code dir} (the plug-in's data folder is dir/plugins/&lt;name&gt;) and enables the plug-in from plugin.yml. */
    @SuppressWarnings("unchecked")
    public static ConsoleHost start(File dir) throws Exception {
        HostServer server = new HostServer(dir);
        Bukkit.setServer(server);
        ClassLoader loader = ConsoleHost.class.getClassLoader();
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = String.valueOf(yml.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main")), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, new PluginDescriptionFile(name, String.valueOf(yml.get("version")), String.valueOf(yml.get("main"))),
                new File(dir, "plugins/" + name), HostLogger.create(name));
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        commands.forEach((label, spec) -> {
            PluginCommand command = new PluginCommand(label, plugin);
            Map<String, Object> s = spec == null ? Map.of() : spec;
            Object aliases = s.getOrDefault("aliases", List.of());
            List<String> list = aliases instanceof List<?> l ? (List<String>) l : List.of(String.valueOf(aliases));
            command.setAliases(list).setDescription(String.valueOf(s.getOrDefault("description", ""))).setUsage(String.valueOf(s.getOrDefault("usage", "")));
            // Only the bare label and its aliases are registered. Bukkit also registers each
            // command under its plug-in-name prefix, as "name:label".
            server.commands.put(label.toLowerCase(), command);
            for (String alias : list) server.commands.putIfAbsent(alias.toLowerCase(), command);
        });
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of());
        perms.forEach((node, spec) -> {
            if (spec != null && "true".equals(String.valueOf(spec.get("default")))) server.defaultPermissions.add(node);
        });
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            System.out.println("Error occurred while enabling " + name);
            t.printStackTrace(System.out);
            server.pluginManager.disablePlugin(plugin);
        }
        return new ConsoleHost(server, plugin);
    }

    public HostServer server() { return server; }
    public JavaPlugin plugin() { return plugin; }
    public HostPlayer player(String name) { return server.online.get(name.toLowerCase()); }
    public boolean isStopped() { return stopped; }

    /** Runs one input line, then lets the server tick once (a {@code wait N} line ticks 20 * N more). */
    public void run(String line) { tick(1 + execute(line)); }

    /** Advances the server by n ticks at once. */
    public void tick(int n) {
        for (int i = 0; i < n && !stopped; i++) server.scheduler.tick();
    }

    /** The texts printed as "[key] text" since the last take(key): a player's name, "console", "&lt;name&gt; kicked", "show &lt;name&gt;". */
    public List<String> take(String key) {
        List<String> lines = server.output.remove(key);
        return lines == null ? new ArrayList<>() : lines;
    }

    /** Disables the plug-in and disconnects everyone, as a server shutdown does. */
    public void stop() throws Exception {
        if (stopped) return;
        server.pluginManager.disablePlugin(plugin);
        for (HostPlayer p : new ArrayList<>(server.online.values())) {
            server.print(p.getName() + " kicked", "Server closed");
            p.online = false;
        }
        server.online.clear();
        server.saveCache();
        stopped = true;
    }

    /** Runs one line of the input language; returns the ticks to wait before the next line. */
    private int execute(String line) {
        String[] a = line.trim().split(" +");
        try {
            String cmd = a[0];
            if (cmd.isEmpty()) return 0;
            if (cmd.equals("stop")) {
                stop();
                return 0;
            }
            if (cmd.equals("wait")) return (int) (Double.parseDouble(a[1]) * 20);
            if (cmd.equals("console")) {
                server.dispatchCommand(server.getConsoleSender(), line.trim().substring(8).trim());
                return 0;
            }
            if (cmd.equals("join")) {
                List<String> rest = List.of(a).subList(2, a.length);
                join(a[1], rest.contains("op"), rest.stream().filter(t -> !t.equals("op")).findFirst().orElse(null));
                return 0;
            }
            HostPlayer p = player(a[1]);
            if (p == null) {
                server.print("host", a[1] + " is not online");
                return 0;
            }
            switch (cmd) {
                case "quit" -> server.quit(p);
                case "chat" -> chat(p, line.trim().split(" +", 3)[2]);
                // The click moves no items, whether or not a listener cancels the event. On Paper,
                // a click that is not cancelled changes the inventory.
                case "click" -> server.pluginManager.callEvent(new InventoryClickEvent(p.getOpenInventory(), Integer.parseInt(a[2])));
                case "close" -> p.closeInventory();
                case "move" -> move(p, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                case "die" -> die(p);
                case "show" -> show(p);
                default -> server.print("host", "unknown line: " + line);
            }
        } catch (Exception e) {
            server.print("host", "bad line: " + line + " (" + e + ")");
        }
        return 0;
    }

    private void join(String name, boolean op, String ip) throws Exception {
        if (player(name) != null) {
            server.print("host", name + " is already online");
            return;
        }
        InetAddress address = InetAddress.getByName(ip != null ? ip : server.addressFor(name));
        HostPlayer p = new HostPlayer(server, name, new InetSocketAddress(address, 25565), op);
        PlayerLoginEvent login = new PlayerLoginEvent(p, "localhost", address);
        server.pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            server.print(name + " kicked", login.getKickMessage());
            return;
        }
        p.online = true;
        server.online.put(name.toLowerCase(), p);
        PlayerJoinEvent join = new PlayerJoinEvent(p, "\u00A7e" + name + " joined the game");
        server.pluginManager.callEvent(join);
        server.known.put(p.getUniqueId(), name);
        // Wie bei Paper: wer beim Join gekickt wurde, bekommt keine Join-Nachricht
        if (p.online && join.getJoinMessage() != null) server.broadcastMessage(join.getJoinMessage());
    }

    private void chat(HostPlayer p, String text) {
        if (text.startsWith("/")) {
            server.dispatchCommand(p, text.substring(1));
            return;
        }
        // The chat event is raised here on the ticking thread, with async set to false. Paper
        // raises player chat events from a thread apart from the main server thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, p, text, new LinkedHashSet<>(server.getOnlinePlayers()));
        server.pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String formatted = String.format(event.getFormat(), p.getName(), event.getMessage());
        for (Player r : event.getRecipients()) r.sendMessage(formatted);
    }

    private void move(HostPlayer p, double x, double y, double z) {
        Location from = p.getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch()));
        server.pluginManager.callEvent(event);
        if (!event.isCancelled()) p.location = event.getTo().clone();
    }

    private void die(HostPlayer p) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : p.inventory.getContents()) if (item != null) drops.add(item);
        PlayerDeathEvent event = new PlayerDeathEvent(p, drops, 0, p.getName() + " died");
        server.pluginManager.callEvent(event);
        if (event.getDeathMessage() != null) server.broadcastMessage(event.getDeathMessage());
        // Sofort wiederbeleben am Spawn
        p.setHealth(20);
        p.setFoodLevel(20);
        p.setFireTicks(0);
        p.effects.clear();
        p.location = server.world.getSpawnLocation();
    }

    private void show(HostPlayer p) {
        String key = "show " + p.getName();
        Location l = p.getLocation();
        server.print(key, "location: " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
        server.print(key, "health: " + p.getHealth() + ", food: " + p.getFoodLevel() + ", flying: " + p.isFlying()
                + " (allowed: " + p.getAllowFlight() + "), game mode: " + p.getGameMode());
        InventoryView view = p.view;
        if (view != null) {
            server.print(key, "inventory: " + view.getTitle());
            ItemStack[] items = view.getTopInventory().getContents();
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) continue;
                ItemMeta meta = items[i].getItemMeta();
                String text = "  " + i + ": " + items[i].getType();
                if (meta != null && meta.hasDisplayName()) text += " \"" + meta.getDisplayName() + "\"";
                if (meta != null && meta.hasLore()) text += " " + meta.getLore();
                server.print(key, text);
            }
        }
        HostScoreboards.Board board = (HostScoreboards.Board) p.scoreboard;
        var sidebar = board.getObjective(org.bukkit.scoreboard.DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            server.print(key, "sidebar: " + sidebar.getDisplayName());
            for (String s : board.sidebar()) server.print(key, "  " + s);
        }
        server.print(key, "tab header: " + p.header);
        server.print(key, "tab footer: " + p.footer);
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = start(new File("run"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) {
                // Ende der Eingabe
            }
            lines.add("stop");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        int waiting = 0;
        while (!host.stopped) {
            if (waiting > 0) {
                waiting--;
            } else {
                String line = lines.poll();
                if (line != null) waiting = host.execute(line);
            }
            host.tick(1);
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
        }
    }
}
