/*
 * Handles a staff command that stores and lists free-text notes about a player, keyed by UUID. It
 * checks permission and argument count, then resolves the name through the offline-player lookup
 * so notes work for players who are not online. It then either appends a note through the
 * punishment manager or prints the stored notes one per line.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class NotesCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public NotesCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.staff.notes")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length < 2) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/notes <spieler> <add <note>|list>");
            return true;
        }

        // The offline lookup returns a player object for any name, so no not-found branch is
        // needed. Messages prefer the stored name and fall back to the typed argument.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        UUID targetUUID = target.getUniqueId();
        String targetName = target.getName() != null ? target.getName() : args[0];

        switch (args[1].toLowerCase()) {
            case "add" -> {
                if (args.length < 3) {
                    sender.sendMessage(plugin.getMessageManager().colorize("&cAngebe eine Notiz an!"));
                    return true;
                }
                // Everything after the subcommand becomes the note, e.g. /notes Alex add spams
                // chat stores "spams chat"; the sender's name is passed along as author.
                String note = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                plugin.getPunishmentManager().addNote(targetUUID, sender.getName(), note);
                plugin.getMessageManager().send(sender, "staff.notes-added", "%player%", targetName);
            }
            case "list" -> {
                List<String> notes = plugin.getPunishmentManager().getNotes(targetUUID);
                if (notes.isEmpty()) {
                    plugin.getMessageManager().send(sender, "staff.notes-empty");
                    return true;
                }
                plugin.getMessageManager().send(sender, "staff.notes-list", "%player%", targetName);
                for (String note : notes) {
                    sender.sendMessage(plugin.getMessageManager().colorize("  &7- &f" + note));
                }
            }
            default -> sender.sendMessage(plugin.getMessageManager().colorize("&cVerwendung: /notes <spieler> <add|list>"));
        }

        return true;
    }
}
