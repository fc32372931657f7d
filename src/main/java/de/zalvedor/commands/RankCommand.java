/*
 * Lists ranks, shows a player's rank details and assigns ranks, dispatching on the first argument.
 * Lookups use offline players, so info and assignment work for absent players. Assignment also
 * refreshes the scoreboard and tablist of the target when online. Message keys are resolved by the
 * message manager and sent as finished strings.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Rank;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RankCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public RankCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("ultimate.rank.use")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getMessageManager().colorize("&cVerwendung: /rank <list|info <spieler>|set <spieler> <rang>>"));
            return true;
        }

        // Every subcommand has already passed the general rank permission above; set additionally
        // checks its own permission.
        switch (args[0].toLowerCase()) {
            case "list" -> handleList(sender);
            case "info" -> handleInfo(sender, args);
            case "set" -> handleSet(sender, args);
            default -> sender.sendMessage(plugin.getMessageManager().colorize("&cUnbekannter Unterbefehl. Verwende: list, info, set"));
        }

        return true;
    }

    /**
     * Prints the header, one entry per rank in the order getAllRanks returns, then the footer. The
     * weight is converted to text for the placeholder.
     */
    private void handleList(CommandSender sender) {
        sender.sendMessage(plugin.getMessageManager().get("ranks.list-header"));
        for (Rank rank : plugin.getRankManager().getAllRanks()) {
            sender.sendMessage(plugin.getMessageManager().get("ranks.list-entry",
                    "%rank%", rank.getDisplayName(),
                    "%weight%", String.valueOf(rank.getWeight())));
        }
        sender.sendMessage(plugin.getMessageManager().get("ranks.list-footer"));
    }

    /**
     * Without a name, a player sees their own rank. Console is shown the usage instead, since it
     * has no UUID of its own.
     */
    private void handleInfo(CommandSender sender, String[] args) {
        if (args.length < 2) {
            if (sender instanceof Player player) {
                showInfo(sender, player.getUniqueId(), player.getName());
            } else {
                plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/rank info <spieler>");
            }
            return;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        showInfo(sender, target.getUniqueId(), target.getName() != null ? target.getName() : args[1]);
    }

    /**
     * A missing rank falls back to "Kein Rang", an empty prefix and weight 0, so every info line
     * is still printed.
     */
    private void showInfo(CommandSender sender, UUID uuid, String name) {
        Rank rank = plugin.getRankManager().getPlayerRank(uuid);
        String rankName = rank != null ? rank.getDisplayName() : "Kein Rang";
        String prefix = rank != null ? rank.getPrefix() : "";

        sender.sendMessage(plugin.getMessageManager().get("ranks.info-header"));
        sender.sendMessage(plugin.getMessageManager().get("ranks.info-player", "%player%", name));
        sender.sendMessage(plugin.getMessageManager().get("ranks.info-rank", "%rank%", rankName));
        sender.sendMessage(plugin.getMessageManager().get("ranks.info-prefix", "%prefix%", prefix));
        sender.sendMessage(plugin.getMessageManager().get("ranks.info-weight", "%weight%", rank != null ? String.valueOf(rank.getWeight()) : "0"));
    }

    /**
     * Order matters: permission, argument count, owner protection, then rank existence. Nothing is
     * written until all of them pass.
     */
    private void handleSet(CommandSender sender, String[] args) {
        if (!sender.hasPermission("ultimate.rank.set")) {
            plugin.getMessageManager().send(sender, "no-permission");
            return;
        }

        if (args.length < 3) {
            plugin.getMessageManager().send(sender, "invalid-usage", "%usage%", "/rank set <spieler> <rang>");
            return;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // Rank names are lowercased before lookup, so /rank set Alex VIP looks up "vip".
        String requestedRank = args[2].toLowerCase();

        // The protection check uses the typed name, not the resolved player. It allows only
        // setting the protected rank itself; any other rank is refused before the existence check
        // runs.
        if (plugin.getRankManager().isProtectedOwnerName(args[1])
                && !requestedRank.equals(plugin.getRankManager().getProtectedOwnerRankName())) {
            sender.sendMessage(plugin.getMessageManager().colorize(
                    "&cDieser Spieler ist ein geschuetzter Plugin-Owner. Diese Rolle kann nicht entfernt werden."));
            return;
        }

        if (plugin.getRankManager().getRank(requestedRank) == null) {
            plugin.getMessageManager().send(sender, "ranks.set-error", "%rank%", requestedRank);
            return;
        }

        plugin.getRankManager().setPlayerRank(target.getUniqueId(), requestedRank);
        // Fetched again after setting to get the display name and prefix. The null checks fall
        // back to the typed rank name.
        Rank rank = plugin.getRankManager().getRank(requestedRank);
        plugin.getMessageManager().send(sender, "ranks.set-success",
                "%player%", target.getName() != null ? target.getName() : args[1],
                "%rank%", rank != null ? rank.getDisplayName() : requestedRank);

        // The broadcast is controlled by the punishment broadcast setting and defaults to on when
        // the key is absent.
        if (plugin.getConfig().getBoolean("punishments.broadcast-punishments", true)) {
            Bukkit.broadcastMessage(plugin.getMessageManager().get("ranks.set-broadcast",
                    "%prefix%", rank != null ? rank.getPrefix() : "",
                    "%player%", target.getName() != null ? target.getName() : args[1],
                    "%rank%", rank != null ? rank.getDisplayName() : requestedRank));
        }

        // Refreshes display only for online targets and only through managers that exist; offline
        // players get no refresh here.
        Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
        if (onlineTarget != null) {
            if (plugin.getScoreboardManager() != null) {
                plugin.getScoreboardManager().updatePlayer(onlineTarget);
            }
            if (plugin.getTablistManager() != null) {
                plugin.getTablistManager().updatePlayer(onlineTarget);
            }
        }
    }
}
