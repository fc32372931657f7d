/*
 * Sets up the plugin's YAML files in its data folder and keeps the loaded ranks, punishments and
 * player-rank configurations for other managers. On construction it writes the bundled config.yml,
 * ranks.yml and messages.yml when they are absent, and creates empty punishment and player-rank
 * files. It then fills in keys missing from config.yml and ranks.yml from the bundled copies and
 * loads the three extra files. reload repeats the reads and merges, and the two save methods write
 * punishment and player-rank data back to disk.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final ZalveDor plugin;
    private FileConfiguration ranksConfig;
    private FileConfiguration punishmentsConfig;
    private FileConfiguration playerRanksConfig;

    private File ranksFile;
    private File punishmentsFile;
    private File playerRanksFile;

    public ConfigManager(ZalveDor plugin) {
        this.plugin = plugin;
        load();
    }

    private void load() {
        // Main config — saveDefaultConfig only writes if not yet present
        plugin.saveDefaultConfig();
        // Merge any missing default keys into the existing config
        mergeDefaults("config.yml", plugin.getConfig());

        // Ranks, messages — simple exists-check is enough
        saveDefaultIfAbsent("ranks.yml");
        // messages.yml is only copied out here; this class neither merges nor loads it.
        saveDefaultIfAbsent("messages.yml");

        // The File handles are kept so that reload and the save methods reuse the same paths.
        ranksFile          = new File(plugin.getDataFolder(), "ranks.yml");
        punishmentsFile    = new File(plugin.getDataFolder(), "punishments.yml");
        playerRanksFile    = new File(plugin.getDataFolder(), "player-ranks.yml");

        // A file created empty loads as an empty configuration, so callers see no keys rather than
        // an error. A failed create is only logged, and loading still goes ahead.
        if (!punishmentsFile.exists()) {
            try { punishmentsFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Konnte punishments.yml nicht erstellen", e);
            }
        }
        if (!playerRanksFile.exists()) {
            try { playerRanksFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Konnte player-ranks.yml nicht erstellen", e);
            }
        }

        ranksConfig          = YamlConfiguration.loadConfiguration(ranksFile);
        // Runs after loading, so missing keys are added to the user's file content and existing
        // values stay as they are.
        mergeYamlDefaults("ranks.yml", ranksConfig, ranksFile);
        punishmentsConfig    = YamlConfiguration.loadConfiguration(punishmentsFile);
        playerRanksConfig    = YamlConfiguration.loadConfiguration(playerRanksFile);
    }

    /** Saves resource only if the file does not exist yet. */
    private void saveDefaultIfAbsent(String resourceName) {
        File target = new File(plugin.getDataFolder(), resourceName);
        // An existing file is never overwritten, even if it differs from the bundled version.
        if (!target.exists()) plugin.saveResource(resourceName, false);
    }

    /**
     * For config.yml (FileConfiguration): reads the bundled defaults and adds any
     * keys that are missing in the user's file — so new keys appear without
     * overwriting what users already changed.
     */
    private void mergeDefaults(String resourceName, FileConfiguration userConfig) {
        InputStream in = plugin.getResource(resourceName);
        // Without a bundled resource there is nothing to merge, so the user file stays as it is.
        if (in == null) return;
        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                new InputStreamReader(in, StandardCharsets.UTF_8));
        boolean changed = false;
        for (String key : defaults.getKeys(true)) {
            // Only leaf values are copied; sections are skipped because their leaves appear among
            // the deep keys. If the bundle has chat.anti-caps.threshold and the user file lacks
            // it, only that key is added.
            if (!defaults.isConfigurationSection(key) && !userConfig.contains(key)) {
                userConfig.set(key, defaults.get(key));
                changed = true;
            }
        }
        if (changed) {
            // The file is written only when a key was added, so an unchanged config is not
            // rewritten.
            plugin.saveConfig();
            plugin.getLogger().info("config.yml: fehlende Einträge wurden ergänzt.");
        }
    }

    /**
     * Same as {@link #mergeDefaults} but for additional YAML files (ranks.yml etc.).
     * Saves only when at least one key was added.
     */
    private void mergeYamlDefaults(String resourceName, FileConfiguration userConfig, File file) {
        InputStream in = plugin.getResource(resourceName);
        if (in == null) return;
        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                new InputStreamReader(in, StandardCharsets.UTF_8));
        boolean changed = false;
        for (String key : defaults.getKeys(true)) {
            if (!defaults.isConfigurationSection(key) && !userConfig.contains(key)) {
                userConfig.set(key, defaults.get(key));
                changed = true;
            }
        }
        if (changed) {
            try {
                // If the save fails, the merged keys still exist in memory for this session.
                userConfig.save(file);
                plugin.getLogger().info(file.getName() + ": fehlende Einträge wurden ergänzt.");
            } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Konnte " + file.getName() + " nicht speichern", e);
            }
        }
    }

    /**
     * Re-reads through the handles set in load; files deleted since then are not recreated here.
     */
    public void reload() {
        plugin.reloadConfig();
        mergeDefaults("config.yml", plugin.getConfig());
        ranksConfig       = YamlConfiguration.loadConfiguration(ranksFile);
        mergeYamlDefaults("ranks.yml", ranksConfig, ranksFile);
        punishmentsConfig = YamlConfiguration.loadConfiguration(punishmentsFile);
        playerRanksConfig = YamlConfiguration.loadConfiguration(playerRanksFile);
    }

    /**
     * Failures are logged and swallowed, so callers cannot tell whether the data reached disk.
     */
    public void savePunishments() {
        try {
            punishmentsConfig.save(punishmentsFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Konnte punishments.yml nicht speichern!", e);
        }
    }

    public void savePlayerRanks() {
        try {
            playerRanksConfig.save(playerRanksFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Konnte player-ranks.yml nicht speichern!", e);
        }
    }

    /**
     * Delegates to the plugin, so the result reflects the latest reloadConfig.
     */
    public FileConfiguration getConfig()           { return plugin.getConfig(); }
    public FileConfiguration getRanksConfig()      { return ranksConfig; }
    public FileConfiguration getPunishmentsConfig(){ return punishmentsConfig; }
    public FileConfiguration getPlayerRanksConfig(){ return playerRanksConfig; }
}
