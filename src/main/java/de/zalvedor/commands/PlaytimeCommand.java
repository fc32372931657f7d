/*
 * Shows stored playtime through the social manager. With a name argument it reports that online
 * player's time to any permitted sender; otherwise it reports the sender's own time.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlaytimeCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public PlaytimeCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.social.playtime")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // The name branch works for console too. A non-player sender without an argument matches
        // neither branch and gets no reply. Only online players are resolved.
        if (args.length > 0) {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                plugin.getMessageManager().send(sender, "player-not-online", "%player%", args[0]);
                return true;
            }
            // The raw value is handed to formatPlaytime for display; its unit is left to the
            // social manager.
            long playtime = plugin.getSocialManager().getPlaytime(target.getUniqueId());
            plugin.getMessageManager().send(sender, "social.playtime-other",
                    "%player%", target.getName(),
                    "%time%", plugin.getSocialManager().formatPlaytime(playtime));
        } else if (sender instanceof Player player) {
            long playtime = plugin.getSocialManager().getPlaytime(player.getUniqueId());
            plugin.getMessageManager().send(player, "social.playtime-self",
                    "%time%", plugin.getSocialManager().formatPlaytime(playtime));
        }

        return true;
    }
}
