/*
 * Keeps every online player's tab list up to date on a repeating scheduler task. Each pass builds
 * the header and footer from configured lines and, when rank sorting is on, files online players
 * into per-rank scoreboard teams. load starts the timer, cleanup cancels it and clears the handle,
 * and reload runs cleanup then load so only one timer exists. Placeholder values are worked out
 * again for every line on every pass, so counts and balances follow the live server state.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Rank;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class TablistManager {

    private final ZalveDor plugin;
    /**
     * Handle of the running timer, or null when none is scheduled.
     */
    private BukkitTask updateTask;

    public TablistManager(ZalveDor plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        startTask();
    }

    public void reload() {
        cleanup();
        load();
    }

    private void startTask() {
        // Cancelling the old timer first keeps a second call from leaving two timers updating the
        // same players.
        if (updateTask != null) updateTask.cancel();
        // The interval is in ticks and defaults to 40; the timer fires first with zero delay.
        int interval = plugin.getConfig().getInt("tablist.update-interval", 40);
        updateTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) updatePlayer(p);
        }, 0L, interval);
    }

    public void updatePlayer(Player player) {
        // With the module disabled nothing is sent, so players keep whatever header and footer
        // they last received.
        if (!plugin.getModuleManager().isEnabled("tablist")) return;

        List<String> headerLines = plugin.getConfig().getStringList("tablist.header");
        List<String> footerLines = plugin.getConfig().getStringList("tablist.footer");

        StringBuilder header = new StringBuilder();
        // Lines are joined with a newline only between entries: ["A","B"] gives "A\nB", and an
        // empty list gives an empty header.
        for (int i = 0; i < headerLines.size(); i++) {
            if (i > 0) header.append("\n");
            header.append(parsePlaceholders(headerLines.get(i), player));
        }

        StringBuilder footer = new StringBuilder();
        for (int i = 0; i < footerLines.size(); i++) {
            if (i > 0) footer.append("\n");
            footer.append(parsePlaceholders(footerLines.get(i), player));
        }

        // '&' codes are translated after placeholders are replaced, so codes that arrive inside
        // substituted values are translated too.
        Component headerComp = Component.text(ChatColor.translateAlternateColorCodes('&', header.toString()));
        Component footerComp = Component.text(ChatColor.translateAlternateColorCodes('&', footer.toString()));

        player.sendPlayerListHeaderAndFooter(headerComp, footerComp);

        // Sorting is on unless the config sets it to false.
        if (plugin.getConfig().getBoolean("tablist.sort-by-rank", true)) {
            updateNametag(player);
        }
    }

    private void updateNametag(Player player) {
        Scoreboard board = player.getScoreboard();
        // Players still on the main scoreboard are skipped, so teams are only written to a
        // player's own board.
        if (board == Bukkit.getScoreboardManager().getMainScoreboard()) return;

        for (Player target : Bukkit.getOnlinePlayers()) {
            // Vanished check for the player who is updating/seeing
            if (plugin.getStaffManager() != null && plugin.getStaffManager().isVanished(target.getUniqueId()) && !player.hasPermission("ultimate.staff.vanish")) {
                 // Ensure they are not in any team visible to you
                 for (Team team : board.getTeams()) team.removeEntry(target.getName());
                 continue;
            }

            // A target with no rank is left in whatever team it already has.
            Rank rank = plugin.getRankManager().getPlayerRank(target.getUniqueId());
            if (rank == null) continue;

            // Heavier ranks give smaller prefixes, so they sort first: weight 900 and name "admin"
            // give "100-admin". The result is cut to 16 characters.
            String sortKey = String.format("%03d-%s", 1000 - rank.getWeight(), rank.getName());
            // Keys longer than 16 characters are cut, so two ranks whose keys match in their first
            // 16 characters share one team.
            String teamName = sortKey.substring(0, Math.min(16, sortKey.length()));

            Team team = board.getTeam(teamName);
            // Teams are created on first use and reused on later passes; prefix and suffix are set
            // again each time, so rank changes show up on the next tick.
            if (team == null) team = board.registerNewTeam(teamName);

            team.prefix(Component.text(rank.getPrefix()));
            team.suffix(Component.text(rank.getSuffix()));

            // Bukkit's addEntry takes the name out of any other team on this board, which moves a
            // player whose rank changed.
            team.addEntry(target.getName());
        }
    }

    private String parsePlaceholders(String line, Player player) {
        MessageManager msg = plugin.getMessageManager();
        // Counts every holder of the vanish permission, vanished or not.
        long staffOnline = Bukkit.getOnlinePlayers().stream()
                .filter(p -> p.hasPermission("ultimate.staff.vanish"))
                .count();

        // Vanished players are left out unless the viewer holds the vanish permission; without a
        // staff manager everyone counts. With 10 online and 2 vanished, a viewer without the
        // permission sees 8.
        long onlineCount = Bukkit.getOnlinePlayers().stream()
                .filter(p -> plugin.getStaffManager() == null || !plugin.getStaffManager().isVanished(p.getUniqueId()) || player.hasPermission("ultimate.staff.vanish"))
                .count();

        return msg.colorize(line
                .replace("%player%", player.getName())
                .replace("%online%", String.valueOf(onlineCount))
                .replace("%ping%", String.valueOf(player.getPing()))
                .replace("%world%", player.getWorld().getName())
                .replace("%staff_online%", String.valueOf(staffOnline))
                .replace("%coins%", plugin.getEconomyManager() != null ? String.valueOf((long) plugin.getEconomyManager().getBalance(player.getUniqueId())) : "0")
        );
    }

    /**
     * Does nothing when no task is running, so calling it twice has no further effect.
     */
    public void cleanup() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }
}
