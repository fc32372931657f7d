/*
 * Loads rank definitions from the ranks configuration into a map keyed by lower-case id. Display
 * name, prefix and suffix are colour-translated once, at load time. It also reads the
 * player-to-rank assignments from the player ranks configuration. Lookups lower-case the id, and
 * setPlayerRank updates both memory and the configuration and then saves. The protected owner
 * names and their rank are read from the configuration on every call rather than cached.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Rank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Ränge aus ranks.yml, Spieler-Ränge (UUID -> Rang-ID) aus player-ranks.yml.
 */
public class RankManager {

    private final ZalveDor plugin;
    private final Map<String, Rank> ranks = new LinkedHashMap<>();
    private final Map<UUID, String> playerRanks = new HashMap<>();

    public RankManager(ZalveDor plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        ranks.clear();
        playerRanks.clear();
        // The MessageManager must already exist when reload runs, since it colours the rank texts.
        MessageManager msg = plugin.getMessageManager();
        ConfigurationSection section = plugin.getConfigManager().getRanksConfig().getConfigurationSection("ranks");
        if (section != null) {
            for (String id : section.getKeys(false)) {
                ConfigurationSection r = section.getConfigurationSection(id);
                if (r == null) continue;
                // Keys are lower-cased, so looking up "Admin" or "admin" finds a rank defined as
                // Admin.
                String name = id.toLowerCase();
                ranks.put(name, new Rank(name,
                        msg.colorize(r.getString("display-name", id)),
                        msg.colorize(r.getString("prefix", "")),
                        msg.colorize(r.getString("suffix", "")),
                        r.getInt("weight", 0)));
            }
        }
        FileConfiguration players = plugin.getConfigManager().getPlayerRanksConfig();
        for (String key : players.getKeys(false)) {
            // Every top-level key of the player ranks configuration is parsed as a UUID, and its
            // value is the rank id.
            playerRanks.put(UUID.fromString(key), players.getString(key));
        }
    }

    /** null, solange kein Rang gesetzt wurde. */
    public Rank getPlayerRank(UUID uuid) {
        String id = playerRanks.get(uuid);
        // A stored id whose rank no longer exists in ranks.yml also yields null.
        return id != null ? getRank(id) : null;
    }

    public Rank getRank(String id) {
        return ranks.get(id.toLowerCase());
    }

    /** Schwerster Rang zuerst. */
    public List<Rank> getAllRanks() {
        List<Rank> list = new ArrayList<>(ranks.values());
        // Highest weight comes first. Ranks with equal weight keep their ranks.yml order, because
        // List.sort is stable.
        list.sort(Comparator.comparingInt(Rank::getWeight).reversed());
        return list;
    }

    public boolean setPlayerRank(UUID uuid, String rankId) {
        Rank rank = getRank(rankId);
        if (rank == null) return false;
        // Stores the lower-case rank name, not the id exactly as the caller typed it.
        playerRanks.put(uuid, rank.getName());
        plugin.getConfigManager().getPlayerRanksConfig().set(uuid.toString(), rank.getName());
        plugin.getConfigManager().savePlayerRanks();
        return true;
    }

    public boolean isProtectedOwnerName(String name) {
        for (String owner : plugin.getConfigManager().getRanksConfig().getStringList("protected-owner.names")) {
            if (owner.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public String getProtectedOwnerRankName() {
        return plugin.getConfigManager().getRanksConfig().getString("protected-owner.rank", "owner").toLowerCase();
    }
}
