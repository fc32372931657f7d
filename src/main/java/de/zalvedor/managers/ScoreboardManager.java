/*
 * Gives each online player a private sidebar scoreboard and refreshes it on a repeating timer that
 * also advances a shared title animation. load builds the title frames from the configured title
 * and starts the timer; reload first runs cleanup, which cancels the timer, moves every player
 * back to the main scoreboard and forgets all boards. Each configured line is drawn by a team
 * whose prefix holds the text, attached to a fixed per-index entry and scored so the first
 * configured line sits on top. While the scoreboard module is disabled, every update shows the
 * main scoreboard instead.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Rank;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardManager {

    private final ZalveDor plugin;
    /**
     * One board per player UUID, created by setupPlayer or lazily by updatePlayer, and dropped by
     * removePlayer and cleanup.
     */
    private final Map<UUID, Scoreboard> playerBoards = new ConcurrentHashMap<>();
    private BukkitTask updateTask;
    /**
     * Index into titleFrames shared by all players, so everyone sees the same frame; it is
     * advanced once per timer run before any player is updated.
     */
    private int titleAnimationFrame = 0;

    private static final String OBJECTIVE_NAME = "us_sidebar";
    private static final String LINE_TEAM_PREFIX = "us_line_";
    /**
     * Caps how many configured lines are drawn and bounds the cleanup loop, which keeps
     * getLineEntry's index below this value.
     */
    private static final int MAX_LINES = 15;

    private final java.util.List<String> titleFrames = new java.util.ArrayList<>();

    public ScoreboardManager(ZalveDor plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        titleFrames.clear();
        String title = plugin.getConfigManager().getConfig().getString("scoreboard.title", "&6&lZalveDor");
        // Erstelle Animations-Frames
        titleFrames.add(plugin.getMessageManager().colorize(title));
        // Frames are the title with its own colors, then its stripped text in yellow bold, then in
        // gold bold, so the animation cycles through three looks.
        titleFrames.add(plugin.getMessageManager().colorize("&e&l" + plugin.getMessageManager().strip(title)));
        titleFrames.add(plugin.getMessageManager().colorize("&6&l" + plugin.getMessageManager().strip(title)));
        
        // startTask cancels any running timer first, so calling load again does not leave two
        // timers running.
        startTask();
    }

    public void reload() {
        cleanup();
        load();
    }

    private void startTask() {
        if (updateTask != null) updateTask.cancel();
        int interval = plugin.getConfig().getInt("scoreboard.update-interval", 20);
        updateTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The modulo keeps the frame in range: with three frames it goes 1, 2, 0, 1, and the
            // first run already shows frame 1.
            titleAnimationFrame = (titleAnimationFrame + 1) % titleFrames.size();
            for (Player player : Bukkit.getOnlinePlayers()) {
                updatePlayer(player);
            }
        }, 0L, interval);
    }

    /**
     * Richtet Board für Spieler ein
     */
    public void setupPlayer(Player player) {
        // Any board already stored for this player is replaced by a fresh one.
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        playerBoards.put(player.getUniqueId(), board);
        updatePlayer(player);
    }

    /**
     * Updatet Zeilen für Spieler
     */
    public void updatePlayer(Player player) {
        // Checked on every update, so disabling the module takes effect on the next timer run; the
        // stored board is kept.
        if (!plugin.getModuleManager().isEnabled("scoreboard")) {
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            return;
        }

        // Covers players without a board, such as those online when cleanup cleared the map during
        // reload.
        Scoreboard board = playerBoards.computeIfAbsent(player.getUniqueId(), 
            k -> Bukkit.getScoreboardManager().getNewScoreboard());

        // Titel (animiert oder statisch)
        String currentTitle;
        if (plugin.getConfig().getBoolean("scoreboard.animated-title", true)) {
            currentTitle = titleFrames.get(titleAnimationFrame);
        } else {
            currentTitle = plugin.getMessageManager().colorize(plugin.getConfig().getString("scoreboard.title", "&6&lZalveDor"));
        }

        Objective objective = board.getObjective(OBJECTIVE_NAME);
        // The objective is registered once per board; later updates only change its title.
        if (objective == null) {
            objective = board.registerNewObjective(OBJECTIVE_NAME, Criteria.DUMMY, currentTitle);
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        } else {
            objective.setDisplayName(currentTitle);
        }

        java.util.List<String> lines = plugin.getConfig().getStringList("scoreboard.lines");
        int totalLines = Math.min(lines.size(), MAX_LINES);

        for (int i = 0; i < totalLines; i++) {
            String text = parsePlaceholders(lines.get(i), player);
            String entry = getLineEntry(i);
            
            Team team = board.getTeam(LINE_TEAM_PREFIX + i);
            // Each team is created once per line index and gets its entry only then; the entry for
            // an index never changes, so reusing the team stays consistent.
            if (team == null) {
                team = board.registerNewTeam(LINE_TEAM_PREFIX + i);
                team.addEntry(entry);
            }
            
            // Team prefix is the line
            team.setPrefix(text);
            
            objective.getScore(entry).setScore(totalLines - i);
        }

        // Cleanup unused lines
        for (int i = totalLines; i < MAX_LINES; i++) {
            board.resetScores(getLineEntry(i));
            Team team = board.getTeam(LINE_TEAM_PREFIX + i);
            if (team != null) {
                team.unregister();
            }
        }

        player.setScoreboard(board);
    }

    private String getLineEntry(int i) {
        // Use unique color codes as line entries to allow empty-looking lines or just unique IDs
        return org.bukkit.ChatColor.values()[i].toString() + org.bukkit.ChatColor.RESET;
    }

    private String parsePlaceholders(String line, Player player) {
        MessageManager msg = plugin.getMessageManager();
        Rank rank = plugin.getRankManager().getPlayerRank(player.getUniqueId());
        // Players without a rank show the fixed name "Spieler".
        String rankName = rank != null ? rank.getDisplayName() : "Spieler";
        
        // Server-wide count, the same for every player.
        int bans = plugin.getPunishmentManager().getActiveBanCount();
        
        String result = line
                .replace("%player%", player.getName())
                .replace("%rank%", rankName)
                .replace("%online%", String.valueOf(Bukkit.getOnlinePlayers().size()))
                .replace("%bans%", String.valueOf(bans))
                .replace("%coins%", plugin.getEconomyManager() != null ? 
                         String.valueOf((long) plugin.getEconomyManager().getBalance(player.getUniqueId())) : "0")
                .replace("%ping%", String.valueOf(player.getPing()))
                .replace("%world%", player.getWorld().getName());

        // Colorizing after substitution also converts color codes inside inserted values such as
        // the rank name.
        return msg.colorize(result);
    }

    /**
     * Entfernt Board eines Spielers
     */
    public void removePlayer(Player player) {
        playerBoards.remove(player.getUniqueId());
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }

    /**
     * Aufräumen
     */
    public void cleanup() {
        // The timer is stopped first so a later run cannot reassign boards after players were
        // reset.
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        }
        playerBoards.clear();
    }
}
