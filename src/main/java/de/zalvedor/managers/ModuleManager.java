/*
 * Mirrors the boolean switches under modules in config.yml into an insertion-ordered map. reload
 * rebuilds the map from the config, isEnabled reads it, and setEnabled writes both the map and
 * config.yml.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Module sind die Schalter unter modules.<name> in config.yml.
 */
public class ModuleManager {

    private final ZalveDor plugin;
    private final Map<String, Boolean> modules = new LinkedHashMap<>();

    public ModuleManager(ZalveDor plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Cleared so that switches removed from config.yml count as off after a reload.
        modules.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("modules");
        // Without a modules section, every module counts as off.
        if (section == null) return;
        for (String name : section.getKeys(false)) {
            modules.put(name, section.getBoolean(name));
        }
    }

    /** Unbekannte Module gelten als aus. */
    public boolean isEnabled(String name) {
        return modules.getOrDefault(name, false);
    }

    public void setEnabled(String name, boolean enabled) {
        modules.put(name, enabled);
        // Saved at once, so the switch keeps its value across restarts.
        plugin.getConfig().set("modules." + name, enabled);
        plugin.saveConfig();
    }

    public List<String> getEnabledModules() {
        List<String> enabled = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : modules.entrySet()) {
            if (entry.getValue()) enabled.add(entry.getKey());
        }
        return enabled;
    }
}
