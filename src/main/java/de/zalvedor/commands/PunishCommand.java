/*
 * Entry point for punishments with two modes. A player naming a target opens a punishment GUI for
 * that online player. A recognized subcommand is rewritten into the matching standalone command
 * and dispatched with the same sender, so it runs with that sender's permissions.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.gui.PunishGUI;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PunishCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public PunishCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.punish.use")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getMessageManager().colorize("&cVerwendung: /punish <spieler>"));
            sender.sendMessage(plugin.getMessageManager().colorize("&7Oder: &e/punish <warn|mute|ban|kick|unmute|unban|ipban> <spieler> [dauer] [grund]"));
            return true;
        }

        String first = args[0].toLowerCase();
        // Subcommand names take priority over player names, so a player literally named "ban"
        // cannot be opened in the GUI this way. Console never reaches the GUI and falls through to
        // the subcommand path.
        if (sender instanceof Player player && !isSubCommand(first)) {
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
                return true;
            }
            new PunishGUI(plugin, player, target).open();
            return true;
        }

        // From console, a lone name such as /punish Alex lands here. With more words it reaches
        // the unknown-subcommand branch instead.
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessageManager().colorize("&cAngebe einen Spielernamen an!"));
            return true;
        }

        // Arguments after the subcommand pass through unchanged, e.g. /punish mute Alex 1h spam
        // dispatches "mute Alex 1h spam".
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (first) {
            case "warn" -> plugin.getServer().dispatchCommand(sender, "warn " + String.join(" ", rest));
            case "mute" -> plugin.getServer().dispatchCommand(sender, "mute " + String.join(" ", rest));
            case "ban" -> plugin.getServer().dispatchCommand(sender, "ban " + String.join(" ", rest));
            case "kick" -> plugin.getServer().dispatchCommand(sender, "kick " + String.join(" ", rest));
            case "unmute" -> plugin.getServer().dispatchCommand(sender, "unmute " + String.join(" ", rest));
            case "unban" -> plugin.getServer().dispatchCommand(sender, "unban " + String.join(" ", rest));
            case "ipban" -> plugin.getServer().dispatchCommand(sender, "ipban " + String.join(" ", rest));
            default -> sender.sendMessage(plugin.getMessageManager().colorize("&cUnbekannter Unterbefehl: &e" + first));
        }

        return true;
    }

    /**
     * Must list the same names as the switch cases. A name missing here would send players whose
     * first word is that name to the GUI lookup instead.
     */
    private boolean isSubCommand(String arg) {
        return arg.equals("warn") || arg.equals("mute") || arg.equals("ban") || arg.equals("kick") ||
               arg.equals("unmute") || arg.equals("unban") || arg.equals("ipban");
    }
}
