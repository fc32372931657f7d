/*
 * Reports whether a named player is online now or, if not, how long ago they were last seen. It
 * uses the last-seen time and stored name kept by the SocialManager.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.utils.TimeUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /seen <spieler> - Wann war ein Spieler zuletzt online
 */
public class SeenCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public SeenCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.social.seen")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length < 1) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/seen <spieler>");
            return true;
        }

        // Online players are answered first, so last-seen data is only read for players who are
        // not online.
        Player online = Bukkit.getPlayer(args[0]);
        if (online != null) {
            plugin.getMessageManager().send(sender, "social.seen-online", "%player%", online.getName());
            return true;
        }

        // getOfflinePlayer returns a player object for any name, so an unknown name still reaches
        // the lastSeen lookup and ends at the never-seen message.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        Long lastSeen = plugin.getSocialManager().getLastSeen(target.getUniqueId());
        if (lastSeen == null) {
            plugin.getMessageManager().send(sender, "social.seen-never", "%player%", args[0]);
            return true;
        }

        // The stored name is shown rather than the typed one. The elapsed time is now minus
        // lastSeen, so a stamp from 90000 ms ago passes 90000 to formatMillis.
        plugin.getMessageManager().send(sender, "social.seen-offline",
                "%player%", plugin.getSocialManager().getPlayerName(target.getUniqueId()),
                "%time%", TimeUtil.formatMillis(System.currentTimeMillis() - lastSeen));
        return true;
    }
}
