package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Texte aus messages.yml im Datenordner, ein Abschnitt je Sprache (de, en, es).
 */
public class MessageManager {

    private final ZalveDor plugin;
    private FileConfiguration messages;
    private String language;

    public MessageManager(ZalveDor plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // A missing messages.yml gives an empty configuration, and every lookup then falls back to
        // its key.
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        language = plugin.getConfig().getString("language", "de");
    }

    /**
     * Text in der aktuellen Sprache; fehlt er, kommt der Schlüssel selbst zurück.
     * Platzhalter werden paarweise ersetzt ("%player%", name, ...).
     */
    public String get(String key, String... replacements) {
        // Keys are looked up below the current language, e.g. de.utility.teleport-success.
        String text = messages.getString(language + "." + key, key);
        // An unpaired trailing replacement is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        // Colours are translated after replacement, so & codes inside replacement values are
        // translated too.
        return colorize(text);
    }

    public void send(CommandSender sender, String key, String... replacements) {
        // The prefix comes from the same language section; without one, the message has no prefix.
        sender.sendMessage(colorize(messages.getString(language + ".prefix", "")) + get(key, replacements));
    }

    public String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Text ohne Farbcodes (& und §). */
    public String strip(String text) {
        return ChatColor.stripColor(colorize(text));
    }

    /** Nur Sprachen mit eigenem Abschnitt in messages.yml; wird als language in config.yml gespeichert. */
    public boolean setLanguage(String code) {
        // Lower-cased so that DE finds the de section.
        code = code.toLowerCase();
        // A code without its own section is refused, and config.yml stays unchanged.
        if (!messages.isConfigurationSection(code)) return false;
        language = code;
        plugin.getConfig().set("language", code);
        plugin.saveConfig();
        return true;
    }
}
