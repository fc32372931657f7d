/*
 * Answers a player holding the party permission with a fixed notice naming party subcommands; no
 * arguments are read and no party state is touched.
 */
package de.zalvedor.commands;

import de.zalvedor.ZalveDor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartyCommand implements CommandExecutor {
    private final ZalveDor plugin;
    public PartyCommand(ZalveDor plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are dropped silently, returning true so Bukkit shows no usage text.
        if (!(sender instanceof Player player)) return true;
        if (!player.hasPermission("ultimate.social.party")) {
            plugin.getMessageManager().send(player, "no-permission");
            return true;
        }
        player.sendMessage(plugin.getMessageManager().colorize("&8[&6Party&8] &7Party-System ist in Arbeit! Befehle: /party create|invite|kick|leave|disband"));
        return true;
    }
}
