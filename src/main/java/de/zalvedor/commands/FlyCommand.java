/*
 * Toggles flight for the sender or, for holders of ultimate.admin, for a named online player, and
 * tells both sides the new state.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /fly Command - Fliegen umschalten
 */
public class FlyCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public FlyCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.utility.fly")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // Without ultimate.admin any argument is ignored and the sender toggles their own flight;
        // a non-player sender that reaches that point gets no reply.
        if (args.length > 0 && sender.hasPermission("ultimate.admin")) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
                return true;
            }

            // allowFlight is flipped first and flying is then set to match, because Bukkit rejects
            // setFlying(true) while flight is not allowed; switching it off also stops a player
            // who is flying.
            target.setAllowFlight(!target.getAllowFlight());
            target.setFlying(target.getAllowFlight());

            // The message branch reads the state back after the toggle, so the enabled branch
            // means flight is now on.
            if (target.getAllowFlight()) {
                plugin.getMessageManager().send(sender, "utility.fly-other-enabled", "%player%", target.getName());
                plugin.getMessageManager().send(target, "utility.fly-enabled");
            } else {
                plugin.getMessageManager().send(sender, "utility.fly-other-disabled", "%player%", target.getName());
                plugin.getMessageManager().send(target, "utility.fly-disabled");
            }
        } else if (sender instanceof Player player) {
            player.setAllowFlight(!player.getAllowFlight());
            player.setFlying(player.getAllowFlight());

            if (player.getAllowFlight()) {
                plugin.getMessageManager().send(player, "utility.fly-enabled");
            } else {
                plugin.getMessageManager().send(player, "utility.fly-disabled");
            }
        }

        return true;
    }
}
