/*
 * Toggles the frozen state of an online player through the staff manager and reports the result to
 * the sender, and to the target on freezing.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /freeze Command - Spieler einfrieren / Auftauen
 */
public class FreezeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public FreezeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.staff.freeze")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Only the first argument is used; any further words are ignored.
        if (args.length < 1) {
            plugin.getMessageManager().send(sender, "invalid-usage",
                    "%usage%", "/freeze <spieler>");
            return true;
        }

        // Only online players can be frozen; a name that is not online gets player-not-online.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
            return true;
        }

        // toggleFreeze returns the state after the toggle, so true means the player is now frozen.
        boolean frozen = plugin.getStaffManager().toggleFreeze(target);

        // Only freezing sends a message to the target; unfreezing informs the sender alone.
        if (frozen) {
            plugin.getMessageManager().send(sender, "staff.freeze-enabled", "%player%", target.getName());
            plugin.getMessageManager().send(target, "staff.freeze-self");
        } else {
            plugin.getMessageManager().send(sender, "staff.freeze-disabled", "%player%", target.getName());
        }

        return true;
    }
}
