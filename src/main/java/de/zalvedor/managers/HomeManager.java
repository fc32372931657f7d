/*
 * Keeps each player's named homes in memory and mirrors them to homes.yml. It also keeps one /back
 * position per player, in memory only, and schedules delayed teleports. load fills the home map
 * from the file at construction and on reload. setHome and deleteHome change the map and then
 * schedule saveAll on an async task, which clears the homes section and rewrites it from the map
 * in full. teleportWithDelay registers its task in pendingTeleports so that a later teleport or
 * cancelTeleport can stop it. The teleport itself records the player's current position as the
 * /back location before moving them.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Homes (homes.yml), /back-Positionen und verzoegerte Teleports
 */
public class HomeManager {

    private final ZalveDor plugin;

    // Homes: spieler -> (name -> ort)
    private final Map<UUID, Map<String, Location>> homes = new ConcurrentHashMap<>();
    // Letzte Position fuer /back (nicht persistiert)
    private final Map<UUID, Location> backLocations = new ConcurrentHashMap<>();
    // Laufende verzoegerte Teleports
    private final Map<UUID, BukkitTask> pendingTeleports = new ConcurrentHashMap<>();

    /**
     * Both are assigned by load, which the constructor calls, and saveAll reuses them.
     */
    private File homesFile;
    private FileConfiguration homesConfig;

    public HomeManager(ZalveDor plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        homesFile = new File(plugin.getDataFolder(), "homes.yml");
        // If the file cannot be created, only a warning is logged and loading goes on with
        // whatever loadConfiguration returns.
        if (!homesFile.exists()) {
            try {
                homesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Konnte homes.yml nicht erstellen", e);
            }
        }
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);

        // Clearing first makes reload drop homes that are no longer in the file instead of merging
        // them with the old ones.
        homes.clear();
        if (homesConfig.contains("homes")) {
            // Each key under homes is a UUID string and each nested key is a home name, so
            // homes.<uuid>.base.x holds the x of the home named base.
            for (String key : homesConfig.getConfigurationSection("homes").getKeys(false)) {
                Map<String, Location> playerHomes = new ConcurrentHashMap<>();
                for (String name : homesConfig.getConfigurationSection("homes." + key).getKeys(false)) {
                    ConfigurationSection s = homesConfig.getConfigurationSection("homes." + key + "." + name);
                    // The world is looked up by name when loading. Yaw and pitch are stored as
                    // doubles and narrowed back to float.
                    playerHomes.put(name, new Location(Bukkit.getWorld(s.getString("world")), s.getDouble("x"),
                            s.getDouble("y"), s.getDouble("z"), (float) s.getDouble("yaw"), (float) s.getDouble("pitch")));
                }
                // UUID.fromString throws IllegalArgumentException on a key that is not a UUID,
                // which ends the load at that key.
                homes.put(UUID.fromString(key), playerHomes);
            }
        }
    }

    public void saveAll() {
        // Removing the whole section first means homes deleted from the map disappear from the
        // file instead of surviving from the previous save.
        homesConfig.set("homes", null);
        for (var entry : homes.entrySet()) {
            for (var home : entry.getValue().entrySet()) {
                String path = "homes." + entry.getKey() + "." + home.getKey();
                Location loc = home.getValue();
                homesConfig.set(path + ".world", loc.getWorld().getName());
                homesConfig.set(path + ".x", loc.getX());
                homesConfig.set(path + ".y", loc.getY());
                homesConfig.set(path + ".z", loc.getZ());
                homesConfig.set(path + ".yaw", loc.getYaw());
                homesConfig.set(path + ".pitch", loc.getPitch());
            }
        }

        try {
            // A failed write is only logged as severe; the homes stay in memory and are written
            // again by the next save.
            homesConfig.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Konnte homes.yml nicht speichern!", e);
        }
    }

    public void reload() {
        load();
    }

    // ========================
    // HOMES
    // ========================

    public Location getHome(UUID uuid, String name) {
        // A player without homes falls back to an empty map, so the result is null rather than an
        // exception.
        return homes.getOrDefault(uuid, Collections.emptyMap()).get(name);
    }

    public Set<String> getHomeNames(UUID uuid) {
        // Returns the live key set of the player's map (or an empty set), not a copy, so later
        // home changes show through it.
        return homes.getOrDefault(uuid, Collections.emptyMap()).keySet();
    }

    /**
     * False, wenn das Limit erreicht ist. Ein bestehendes Home darf immer ueberschrieben werden.
     */
    public boolean setHome(UUID uuid, String name, Location location) {
        // computeIfAbsent creates the player's map on first use; that map remains even when the
        // limit then refuses the home.
        Map<String, Location> playerHomes = homes.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        // The limit comes from homes.max-homes, default 3. With three homes, a new fourth name is
        // refused, while reusing one of the three names replaces that home.
        if (!playerHomes.containsKey(name) && playerHomes.size() >= plugin.getConfig().getInt("homes.max-homes", 3)) {
            return false;
        }
        // Cloned so that later changes to the caller's Location object do not move the stored
        // home.
        playerHomes.put(name, location.clone());
        // The save runs off the main thread, so the method returns before the file is written.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveAll);
        return true;
    }

    public boolean deleteHome(UUID uuid, String name) {
        // A null result means nothing was removed, so no save is scheduled.
        if (homes.getOrDefault(uuid, Collections.emptyMap()).remove(name) == null) return false;
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this::saveAll);
        return true;
    }

    // ========================
    // BACK & TELEPORT
    // ========================

    public Location getBackLocation(UUID uuid) {
        return backLocations.get(uuid);
    }

    public void setBackLocation(UUID uuid, Location location) {
        // Cloned so that the stored /back position is not changed when the passed Location object
        // changes.
        backLocations.put(uuid, location.clone());
    }

    /**
     * Teleportiert nach teleport.delay Sekunden (0: sofort). Ein neuer Teleport ersetzt einen laufenden.
     */
    public void teleportWithDelay(Player player, Location location, Runnable callback) {
        // Cancelling first keeps at most one pending teleport per player.
        cancelTeleport(player.getUniqueId());
        Runnable teleport = () -> {
            // The task removes its own entry, so the map only holds teleports that are still
            // waiting.
            pendingTeleports.remove(player.getUniqueId());
            // The /back position is taken when the teleport actually happens, after the delay, not
            // when it was requested.
            setBackLocation(player.getUniqueId(), player.getLocation());
            player.teleport(location);
            plugin.getMessageManager().send(player, "utility.teleport-success");
            if (callback != null) callback.run();
        };

        // teleport.delay is in seconds, default 3, and is converted to ticks at 20 per second, so
        // 3 becomes 60 ticks.
        int delay = plugin.getConfig().getInt("teleport.delay", 3);
        // Zero or a negative delay teleports at once, with no delay message and no pending entry.
        if (delay <= 0) {
            teleport.run();
            return;
        }
        plugin.getMessageManager().send(player, "utility.teleport-delay", "%seconds%", String.valueOf(delay));
        pendingTeleports.put(player.getUniqueId(), plugin.getServer().getScheduler().runTaskLater(plugin, teleport, delay * 20L));
    }

    /**
     * Bricht einen laufenden Teleport ab. False, wenn keiner lief.
     */
    public boolean cancelTeleport(UUID uuid) {
        // Also returns false after the task has already run, because the task removes its own
        // entry before teleporting.
        BukkitTask task = pendingTeleports.remove(uuid);
        if (task == null) return false;
        task.cancel();
        return true;
    }
}
