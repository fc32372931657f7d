/*
 * Toggles vanish for the sending player. A sender who also holds ultimate.admin can instead toggle
 * a named online player. The new state is reported to the affected player and, when a Discord
 * manager exists, to the Discord staff log. Only players can run it; other senders are ignored
 * without a message.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /vanish — Slash-Command für Vanish.
 */
public class VanishCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public VanishCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.staff.vanish")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // Vanish für sich selbst (oder anderen mit Permission /vanish <spieler>)
        Player target = player;
        // Without ultimate.admin, any argument is ignored and the sender toggles themselves.
        if (args.length > 0 && player.hasPermission("ultimate.admin")) {
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                plugin.getMessageManager().send(player, "player-not-online", "%player%", args[0]);
                return true;
            }
        }

        boolean nowVanished = plugin.getStaffManager().toggleVanish(target);

        // The status message goes to the target, not the sender, so an admin who toggles someone
        // else gets no chat confirmation.
        if (nowVanished) {
            plugin.getMessageManager().send(target, "staff.vanish-enabled");
        } else {
            plugin.getMessageManager().send(target, "staff.vanish-disabled");
        }

        // The log entry names the acting player first and the affected player last. For a self
        // toggle both are the same name.
        if (plugin.getDiscordManager() != null) {
            plugin.getDiscordManager().sendStaffLog(
                    player.getName(),
                    nowVanished ? "Vanish aktiviert" : "Vanish deaktiviert",
                    target.getName()
            );
        }

        return true;
    }
}
