/*
 * Handles the four friend subcommands for players: it checks the subcommand and argument count up
 * front, then passes each case to the SocialManager and reports the result through MessageManager
 * keys. Requests are keyed by UUID, so add needs the target online. Remove and list resolve names
 * through nameOf, so offline friends still work. Every path returns true, so Bukkit never falls
 * back to the usage text from the command definition.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;
import de.zalvedor.managers.SocialManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /friend <add|accept|remove|list> [spieler]
 */
public class FriendCommand implements CommandExecutor {

    private final ZalveDor plugin;

    public FriendCommand(ZalveDor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are dropped silently, since the friend list belongs to a player UUID.
        if (!(sender instanceof Player player)) return true;

        if (!player.hasPermission("ultimate.social.friend")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }

        // The subcommand is lowercased, so "ADD" and "add" behave the same. With no arguments it
        // becomes an empty string, which fails the check below.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        // Only add and remove need a player name. Accept and list ignore extra arguments, so
        // "/friend list foo" still lists.
        if (!List.of("add", "accept", "remove", "list").contains(sub)
                || (sub.equals("add") || sub.equals("remove")) && args.length < 2) {
            plugin.getMessageManager().send(player, "invalid-usage", "%usage%", "/friend <add|accept|remove|list> [spieler]");
            return true;
        }

        SocialManager social = plugin.getSocialManager();
        switch (sub) {
            case "add" -> {
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    plugin.getMessageManager().send(player, "player-not-online", "%player%", args[1]);
                    return true;
                }
                // This is checked before sendFriendRequest, so a self-request never reaches the
                // manager.
                if (target.equals(player)) {
                    plugin.getMessageManager().send(player, "social.friend-self");
                    return true;
                }
                // Any false return from the manager is reported the same way, as an existing
                // friendship or request.
                if (!social.sendFriendRequest(player.getUniqueId(), target.getUniqueId())) {
                    plugin.getMessageManager().send(player, "social.friend-already", "%player%", target.getName());
                    return true;
                }
                plugin.getMessageManager().send(player, "social.friend-request-sent", "%player%", target.getName());
                plugin.getMessageManager().send(target, "social.friend-request-received", "%player%", player.getName());
            }
            case "accept" -> {
                // The pending request is read before accepting because acceptFriendRequest is
                // given only the receiver's UUID, and the requester's UUID is needed afterwards
                // for both messages.
                UUID from = social.getPendingRequestFrom(player.getUniqueId());
                if (from == null) {
                    plugin.getMessageManager().send(player, "social.friend-no-request");
                    return true;
                }
                social.acceptFriendRequest(player.getUniqueId());
                plugin.getMessageManager().send(player, "social.friend-accepted", "%player%", nameOf(from));
                // The requester is told only when online, and nothing is queued for later.
                Player requester = Bukkit.getPlayer(from);
                if (requester != null) {
                    plugin.getMessageManager().send(requester, "social.friend-accepted-other", "%player%", player.getName());
                }
            }
            case "remove" -> {
                // Freund ueber den Namen suchen, damit auch Offline-Freunde entfernt werden koennen
                UUID friend = null;
                // Names are compared case-insensitively. If two friends share a name, the later
                // one in the list is kept, because the loop does not stop at the first match.
                for (UUID uuid : social.getFriends(player.getUniqueId())) {
                    if (nameOf(uuid).equalsIgnoreCase(args[1])) friend = uuid;
                }
                // A name that matches no friend and a removal the manager refuses both give the
                // same not-found message.
                if (friend == null || !social.removeFriend(player.getUniqueId(), friend)) {
                    plugin.getMessageManager().send(player, "social.friend-not-found", "%player%", args[1]);
                    return true;
                }
                plugin.getMessageManager().send(player, "social.friend-removed", "%player%", nameOf(friend));
            }
            default -> {
                List<String> names = new ArrayList<>();
                for (UUID uuid : social.getFriends(player.getUniqueId())) {
                    // Online friends are green with an "(online)" suffix and offline ones gray.
                    // For example, Alex online and Bo offline give "&aAlex (online)&8, &7Bo"
                    // before colorize turns the codes into colors.
                    names.add(Bukkit.getPlayer(uuid) != null ? "&a" + nameOf(uuid) + " (online)" : "&7" + nameOf(uuid));
                }
                if (names.isEmpty()) {
                    plugin.getMessageManager().send(player, "social.friend-list-empty");
                    return true;
                }
                plugin.getMessageManager().send(player, "social.friend-list",
                        "%friends%", plugin.getMessageManager().colorize(String.join("&8, ", names)));
            }
        }
        return true;
    }

    /**
     * Uses the live name of an online player, otherwise the name the SocialManager stored for that
     * UUID.
     */
    private String nameOf(UUID uuid) {
        Player online = Bukkit.getPlayer(uuid);
        return online != null ? online.getName() : plugin.getSocialManager().getPlayerName(uuid);
    }
}
