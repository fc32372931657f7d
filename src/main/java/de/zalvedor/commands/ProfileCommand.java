/*
 * Prints a multi-line profile of an online player, or of the sender when no name is given. It
 * gathers rank, playtime, balance, active warning count and ping from the respective managers.
 * Each line is colorized and sent directly rather than through message keys, so the layout is
 * defined here.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Rank;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ProfileCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public ProfileCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.social.profile")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        // With no argument a player views themselves. Console gets null and falls into the
        // not-online reply, with "?" as the name.
        Player target = args.length > 0 ? Bukkit.getPlayer(args[0])
                : (sender instanceof Player p ? p : null);

        if (target == null) {
            plugin.getMessageManager().send(sender, "player-not-online", "%player%", args.length > 0 ? args[0] : "?");
            return true;
        }

        Rank rank = plugin.getRankManager().getPlayerRank(target.getUniqueId());
        // A player without a rank is shown as "Spieler".
        String rankName = rank != null ? rank.getDisplayName() : "Spieler";
        long playtime = plugin.getSocialManager().getPlaytime(target.getUniqueId());
        // The economy manager may be absent. The balance then defaults to 0, and the balance line
        // below prints N/A instead of a formatted amount.
        double balance = plugin.getEconomyManager() != null ? plugin.getEconomyManager().getBalance(target.getUniqueId()) : 0;
        // Counts the list returned for active warnings only, not all past warnings.
        int warns = plugin.getPunishmentManager().getActiveWarns(target.getUniqueId()).size();

        sender.sendMessage(plugin.getMessageManager().colorize("&8&m=======&r &6Profil: " + target.getName() + " &8&m======="));
        sender.sendMessage(plugin.getMessageManager().colorize(" &7Rang: " + rankName));
        sender.sendMessage(plugin.getMessageManager().colorize(" &7Spielzeit: &e" + plugin.getSocialManager().formatPlaytime(playtime)));
        sender.sendMessage(plugin.getMessageManager().colorize(" &7Guthaben: &6" + (plugin.getEconomyManager() != null ?
                plugin.getEconomyManager().formatBalance(balance) + " " + plugin.getEconomyManager().getCurrencyNamePlural() : "N/A")));
        sender.sendMessage(plugin.getMessageManager().colorize(" &7Verwarnungen: &c" + warns));
        sender.sendMessage(plugin.getMessageManager().colorize(" &7Ping: &e" + target.getPing() + "ms"));
        sender.sendMessage(plugin.getMessageManager().colorize("&8&m================================"));

        return true;
    }
}
