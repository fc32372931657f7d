/*
 * Handles the plugin's main command. Every path first requires ultimate.use. With no arguments it
 * prints an info block; with a language code or "language/lang <code>" it switches the message
 * language through the message manager; with "reload" it reloads the plugin, which also needs
 * ultimate.reload. Any other input gets a usage message. Every branch returns true, so the server
 * never prints the command's own usage text.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /us — Hauptcommand des Plugins.
 */
public class UsCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public UsCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.use")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Bare "/us" shows the version from the plugin description and the enabled-modules value
        // concatenated directly, so that value appears in its toString form.
        if (args.length == 0) {
            sender.sendMessage(plugin.getMessageManager().colorize("&8&m==========="
                    + "&r &6ZalveDor &8&m=========="));
            sender.sendMessage(plugin.getMessageManager().colorize("&7Version: &f"
                    + plugin.getDescription().getVersion()));
            sender.sendMessage(plugin.getMessageManager().colorize("&7Module: &f"
                    + plugin.getModuleManager().getEnabledModules()));
            sender.sendMessage(plugin.getMessageManager().colorize("&7/us reload &8— &fPlugin neu laden"));
            sender.sendMessage(plugin.getMessageManager().colorize("&7/us <de|en|es> &8— &fSprache wechseln"));
            sender.sendMessage(plugin.getMessageManager().colorize("&7/ssettings &8— &fModule konfigurieren"));
            return true;
        }

        // This check runs before the subcommands, so "/us de" works as a shorthand for "/us
        // language de". Only de, en and es take this path, in any letter case.
        if (isLanguage(args[0])) {
            setLanguage(sender, args[0]);
            return true;
        }

        if (args[0].equalsIgnoreCase("language") || args[0].equalsIgnoreCase("lang")) {
            if (args.length < 2) {
                plugin.getMessageManager().send(sender, "language.usage");
                return true;
            }

            // The long form passes any text on, and an unknown code is rejected inside setLanguage
            // rather than here.
            setLanguage(sender, args[1]);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("ultimate.reload")) {
                plugin.getMessageManager().send(sender, "no-permission");
                return true;
            }

            // The timing wraps only plugin.reload(), so the reported milliseconds do not include
            // sending the messages.
            long start = System.currentTimeMillis();
            plugin.reload();
            long elapsed = System.currentTimeMillis() - start;

            plugin.getMessageManager().send(sender, "reload-success");
            sender.sendMessage(plugin.getMessageManager().colorize("&7Geladen in &e" + elapsed + "ms&7."));
            return true;
        }

        plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/us <reload|language>");
        return true;
    }

    private boolean isLanguage(String input) {
        return input.equalsIgnoreCase("de")
                || input.equalsIgnoreCase("en")
                || input.equalsIgnoreCase("es");
    }

    /**
     * Sends language.invalid and stops when the message manager refuses the code. After a
     * successful switch it sends language.changed and reloads the scoreboard, skipping that reload
     * when no scoreboard manager is present.
     */
    private void setLanguage(CommandSender sender, String language) {
        if (!plugin.getMessageManager().setLanguage(language)) {
            plugin.getMessageManager().send(sender, "language.invalid");
            return;
        }

        plugin.getMessageManager().send(sender, "language.changed");
        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().reload();
        }
    }
}
