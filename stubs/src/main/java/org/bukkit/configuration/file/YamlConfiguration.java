// Stand-in for Paper's API (org.bukkit.configuration), since Paper is served by no reachable registry.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/** YAML-Datei über SnakeYAML; Fehler beim Laden werden geloggt und ergeben eine leere Konfiguration. */
public class YamlConfiguration extends FileConfiguration {
    private static final Logger LOG = Logger.getLogger(YamlConfiguration.class.getName());

    /**
     * Paper keeps a loaded file's comments and header and writes them back on save; this stub
     * reads none of them, so saving drops every comment.
     */
    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setAllowUnicode(true);
        String dump = new Yaml(options).dump(toMap(this));
        return dump.equals("{}\n") ? "" : dump;
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object val = section.get(key);
            out.put(key, val instanceof ConfigurationSection sub ? toMap(sub) : val);
        }
        return out;
    }

    private void loadYaml(String contents) {
        Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        if (data == null) return;
        if (!(data instanceof Map<?, ?> map)) throw new IllegalArgumentException("Top level is not a Map.");
        map.forEach((k, v) -> set(String.valueOf(k), v));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadYaml(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (NoSuchFileException ignored) {
            // fehlende Datei: leere Konfiguration
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (BufferedReader in = new BufferedReader(reader)) {
            config.loadYaml(in.lines().collect(Collectors.joining("\n")));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
