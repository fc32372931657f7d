/*
 * Keeps every player account in memory: balance, time of the last daily reward, and daily streak.
 * Accounts are loaded at construction from the us_economy table or from economy.yml, depending on
 * the database manager. Changes go through account, which creates a missing account with the
 * configured starting balance, and the changed account is then written back alone in an
 * asynchronous task; saveAll writes all accounts. write is synchronized so these background writes
 * and a full save never run at the same time. The daily reward grows with the streak and resets it
 * after a gap of more than two days.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Konten, Zahlungen und taegliche Belohnung (economy.yml oder Tabelle us_economy)
 */
public class EconomyManager {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    private final ZalveDor plugin;

    // Konten: uuid -> Kontostand, letzte Belohnung, Serie
    private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();

    /**
     * The file and its config are set only on the YAML path; with SQL they stay unset.
     */
    private File economyFile;
    private FileConfiguration economyConfig;

    public EconomyManager(ZalveDor plugin) {
        this.plugin = plugin;
        load();
    }

    /**
     * The fields are mutable and are changed in place by the methods below.
     */
    private static class Account {
        double balance;
        long lastDaily;
        int streak;

        Account(double balance, long lastDaily, int streak) {
            this.balance = balance;
            this.lastDaily = lastDaily;
            this.streak = streak;
        }
    }

    public void load() {
        // Clearing first makes a reload hold only what storage contains.
        accounts.clear();
        if (plugin.getDatabaseManager().isSQL()) {
            try (Connection conn = plugin.getDatabaseManager().getConnection();
                 PreparedStatement ps = conn.prepareStatement(
                         "SELECT uuid, balance, last_daily, daily_streak FROM us_economy");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    accounts.put(UUID.fromString(rs.getString("uuid")), new Account(
                            rs.getDouble("balance"), rs.getLong("last_daily"), rs.getInt("daily_streak")));
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Konnte Konten nicht laden!", e);
            }
            // When SQL is used, the YAML branch below is never reached. A failed query is logged
            // and leaves the map empty.
            return;
        }

        economyFile = new File(plugin.getDataFolder(), "economy.yml");
        economyConfig = YamlConfiguration.loadConfiguration(economyFile);
        ConfigurationSection section = economyConfig.getConfigurationSection("accounts");
        // Without an accounts section, as in a new file, no accounts are loaded.
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            accounts.put(UUID.fromString(key), new Account(section.getDouble(key + ".balance"),
                    section.getLong(key + ".last-daily"), section.getInt(key + ".streak")));
        }
    }

    public void saveAll() {
        write(accounts.keySet());
    }

    public void reload() {
        load();
    }

    // Schreibt die Konten in economy.yml bzw. us_economy
    private synchronized void write(Collection<UUID> uuids) {
        // SQL or YAML is chosen on every write, the same way load chooses.
        if (plugin.getDatabaseManager().isSQL()) {
            // REPLACE INTO overwrites a row with the same key or inserts a new one. It runs as one
            // executeUpdate per account.
            try (Connection conn = plugin.getDatabaseManager().getConnection();
                 PreparedStatement ps = conn.prepareStatement("REPLACE INTO us_economy "
                         + "(uuid, player_name, balance, last_daily, daily_streak) VALUES (?, ?, ?, ?, ?)")) {
                for (UUID uuid : uuids) {
                    Account acc = accounts.get(uuid);
                    ps.setString(1, uuid.toString());
                    ps.setString(2, getName(uuid));
                    ps.setDouble(3, acc.balance);
                    ps.setLong(4, acc.lastDaily);
                    ps.setInt(5, acc.streak);
                    ps.executeUpdate();
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Konnte Konten nicht speichern!", e);
            }
            return;
        }

        // Only the given accounts are updated in the YAML tree. The other entries stay as they
        // were in memory.
        for (UUID uuid : uuids) {
            Account acc = accounts.get(uuid);
            String path = "accounts." + uuid;
            economyConfig.set(path + ".name", getName(uuid));
            economyConfig.set(path + ".balance", acc.balance);
            economyConfig.set(path + ".last-daily", acc.lastDaily);
            economyConfig.set(path + ".streak", acc.streak);
        }
        try {
            // The whole file is rewritten, even when only one account changed.
            economyConfig.save(economyFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Konnte economy.yml nicht speichern!", e);
        }
    }

    // Async speichern
    private void save(UUID uuid) {
        // A single account is written off the main thread through the synchronized write.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> write(List.of(uuid)));
    }

    private String getName(UUID uuid) {
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        // "Unknown" is stored when the server has no name for the UUID.
        return name != null ? name : "Unknown";
    }

    // Neues Konto beginnt mit dem Startguthaben
    private Account account(UUID uuid) {
        Account acc = accounts.get(uuid);
        if (acc == null) {
            // The default starting balance is 100.0. lastDaily 0 makes the first claim always
            // allowed, because the current time minus 0 is far more than a day.
            acc = new Account(plugin.getConfig().getDouble("economy.starting-balance", 100.0), 0, 0);
            accounts.put(uuid, acc);
            save(uuid);
        }
        return acc;
    }

    // ========================
    // KONTOSTAND
    // ========================

    public double getBalance(UUID uuid) {
        return account(uuid).balance;
    }

    public boolean deposit(UUID uuid, double amount) {
        // !(amount > 0) weist auch NaN ab
        if (!(amount > 0)) return false;
        // account creates the account first if it is missing, so a deposit to a new player adds to
        // the starting balance.
        account(uuid).balance += amount;
        save(uuid);
        return true;
    }

    public boolean withdraw(UUID uuid, double amount) {
        // NaN, zero, negative amounts and amounts above the balance are rejected. Withdrawing
        // exactly the balance is allowed and leaves 0.
        if (!(amount > 0) || getBalance(uuid) < amount) return false;
        account(uuid).balance -= amount;
        save(uuid);
        return true;
    }

    public boolean transfer(UUID from, UUID to, double amount) {
        // Withdraw runs first. Because it already rejected amounts that are not positive, the
        // deposit that follows accepts the same amount and returns true.
        if (!withdraw(from, amount)) return false;
        return deposit(to, amount);
    }

    public String formatBalance(double amount) {
        // Locale.US always gives a dot as the decimal separator: 1234.5 becomes "1234.50".
        return String.format(Locale.US, "%.2f", amount);
    }

    public String getCurrencyNamePlural() {
        return plugin.getConfig().getString("economy.currency-name-plural", "Coins");
    }

    public List<Map.Entry<UUID, Double>> getTopBalances(int limit) {
        // Accounts are sorted by balance, highest first, and cut to limit entries. Each entry
        // carries the balance value at the time of the call.
        return accounts.entrySet().stream()
                .sorted((a, b) -> Double.compare(b.getValue().balance, a.getValue().balance))
                .limit(limit)
                .map(e -> Map.entry(e.getKey(), e.getValue().balance))
                .toList();
    }

    // ========================
    // TAEGLICHE BELOHNUNG
    // ========================

    /**
     * Gibt die Belohnung zurueck, oder -1 solange die letzte unter 24 Stunden her ist.
     * Nach mehr als 48 Stunden beginnt die Serie wieder bei 1.
     */
    public double claimDaily(UUID uuid) {
        // With the defaults, a player on streak 3 whose last claim was 30 hours ago gets streak 4
        // and a reward of 100 + 10 × 3 = 130. After a 50-hour gap the streak becomes 1 and the
        // reward is 100.
        Account acc = account(uuid);
        long since = System.currentTimeMillis() - acc.lastDaily;
        if (since < DAY) return -1;

        // Exactly 48 hours still continues the streak, because the reset needs strictly more than
        // 2 × DAY.
        acc.streak = since > 2 * DAY ? 1 : acc.streak + 1;
        double reward = plugin.getConfig().getDouble("economy.daily-reward", 100.0)
                + plugin.getConfig().getDouble("economy.daily-streak-bonus", 10.0) * (acc.streak - 1);
        acc.balance += reward;
        // The current time is read again here rather than reused from since, and the next claim is
        // counted from this moment.
        acc.lastDaily = System.currentTimeMillis();
        save(uuid);
        return reward;
    }

    public long getNextDailyTime(UUID uuid) {
        // The result is clamped at 0 once a day has passed. A last claim 20 hours ago gives 4
        // hours, which is 14,400,000 ms.
        return Math.max(0, DAY - (System.currentTimeMillis() - account(uuid).lastDaily));
    }

    public int getDailyStreak(UUID uuid) {
        // Reading the streak also creates the account if it is missing, which starts at streak 0.
        return account(uuid).streak;
    }
}
