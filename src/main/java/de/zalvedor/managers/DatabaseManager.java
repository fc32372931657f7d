/*
 * Chooses the storage backend from config, and for SQLite, MySQL or MariaDB opens a HikariCP pool
 * and creates the three tables if they are missing. initialize must run first, because type stays
 * unset until then and getType returns null. close shuts down the pool when the plugin stops.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * DatabaseManager — HikariCP connection pool manager.
 *
 * Pool size is configurable via config.yml > database.mysql.pool-size.
 * When YAML is active (no pool), getConnection() throws SQLException — callers
 * should guard with isSQL() before invoking DB code.
 */
public class DatabaseManager {

    /**
     * MARIADB takes the same path as MYSQL, with the same config section and the same jdbc:mysql
     * URL.
     */
    public enum DatabaseType { YAML, SQLITE, MYSQL, MARIADB }

    private final ZalveDor plugin;
    private HikariDataSource dataSource;
    private DatabaseType type;

    public DatabaseManager(ZalveDor plugin) {
        this.plugin = plugin;
    }

    // ─── Init ────────────────────────────────────────────────────────────────

    public boolean initialize() {
        FileConfiguration cfg = plugin.getConfig();
        // Upper-casing makes the setting case-insensitive, so "sqlite" selects SQLITE.
        String typeStr = cfg.getString("database.type", "YAML").toUpperCase();
        try {
            type = DatabaseType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            // An unknown value falls back to YAML instead of failing, so the plugin keeps running
            // file-based.
            plugin.getLogger().warning("Unbekannter Datenbanktyp: " + typeStr + ". Verwende YAML.");
            type = DatabaseType.YAML;
        }

        if (type == DatabaseType.YAML) {
            plugin.getLogger().info("Datenbanktyp: YAML (Dateibasiert)");
            // YAML needs no pool, so initialize returns true without opening any database.
            return true;
        }

        return setupPool(cfg);
    }

    private boolean setupPool(FileConfiguration cfg) {
        HikariConfig hc = new HikariConfig();
        // Pool size and timeout come from the mysql section for every SQL type, with the timeout
        // in milliseconds; SQLite then overrides the size to 1.
        hc.setMaximumPoolSize(cfg.getInt("database.mysql.pool-size", 10));
        hc.setConnectionTimeout(cfg.getLong("database.mysql.connection-timeout", 30000L));
        // These three settings are passed to the JDBC driver as data source properties.
        hc.addDataSourceProperty("cachePrepStmts", "true");
        hc.addDataSourceProperty("prepStmtCacheSize", "250");
        hc.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");

        if (type == DatabaseType.SQLITE) {
            File dbFile = new File(plugin.getDataFolder(),
                    cfg.getString("database.sqlite.file", "zalvedor.db"));
            hc.setDriverClassName("org.sqlite.JDBC");
            // The database file sits in the plugin data folder (default zalvedor.db), and the
            // absolute path keeps the URL independent of the working directory.
            hc.setJdbcUrl("jdbc:sqlite:" + dbFile.getAbsolutePath());
            // SQLite does not benefit from a large pool
            hc.setMaximumPoolSize(1);
            plugin.getLogger().info("Datenbanktyp: SQLite");
        } else {
            String host = cfg.getString("database.mysql.host", "localhost");
            int port    = cfg.getInt("database.mysql.port", 3306);
            String db   = cfg.getString("database.mysql.database", "zalvedor");
            String user = cfg.getString("database.mysql.username", "root");
            String pass = cfg.getString("database.mysql.password", "");

            // Ein entfernter Server nur ueber TLS mit geprueftem Zertifikat und Hostnamen; ein
            // Server auf diesem Rechner auch ohne TLS
            boolean local = host.equals("localhost") || host.equals("127.0.0.1");
            hc.setJdbcUrl("jdbc:mysql://" + host + ":" + port + "/" + db
                    + (local ? "?useSSL=false&allowPublicKeyRetrieval=true" : "?sslMode=VERIFY_IDENTITY")
                    + "&serverTimezone=UTC");
            hc.setUsername(user);
            hc.setPassword(pass);

            // The log line names the host and port but not the user or password.
            plugin.getLogger().info("Datenbanktyp: " + type.name() + " (" + host + ":" + port + ")");
        }

        try {
            // Pool creation and table creation share one try block, so an error in either is
            // logged and makes initialize return false.
            dataSource = new HikariDataSource(hc);
            createTables();
            plugin.getLogger().info("Datenbankverbindung erfolgreich hergestellt!");
            return true;
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Datenbankverbindung fehlgeschlagen!", e);
            return false;
        }
    }

    private void createTables() throws SQLException {
        // Borrows a connection through getConnection, so dataSource must already be set;
        // try-with-resources closes the statement and the connection after the three statements.
        try (Connection conn = getConnection();
             Statement stmt  = conn.createStatement()) {

            // IF NOT EXISTS leaves existing tables and their data untouched on later starts and
            // does not change their columns. Economy and playtime rows are keyed by the player
            // UUID stored as 36-character text.
            stmt.execute("""
                    CREATE TABLE IF NOT EXISTS us_economy (
                        uuid VARCHAR(36) PRIMARY KEY,
                        player_name VARCHAR(16) NOT NULL,
                        balance DOUBLE NOT NULL DEFAULT 0,
                        last_daily BIGINT NOT NULL DEFAULT 0,
                        daily_streak INT NOT NULL DEFAULT 0
                    )
                """);

            stmt.execute("""
                    CREATE TABLE IF NOT EXISTS us_playtime (
                        uuid VARCHAR(36) PRIMARY KEY,
                        player_name VARCHAR(16) NOT NULL,
                        playtime BIGINT NOT NULL DEFAULT 0,
                        last_seen BIGINT NOT NULL DEFAULT 0,
                        first_join BIGINT NOT NULL DEFAULT 0
                    )
                """);

            // Audit rows get a generated id, and all time columns across the three tables are
            // BIGINT.
            stmt.execute("""
                    CREATE TABLE IF NOT EXISTS us_audit_log (
                        id INT AUTO_INCREMENT PRIMARY KEY,
                        staff_uuid VARCHAR(36) NOT NULL,
                        staff_name VARCHAR(16) NOT NULL,
                        target_name VARCHAR(16),
                        action VARCHAR(64) NOT NULL,
                        details TEXT,
                        timestamp BIGINT NOT NULL
                    )
                """);
        }
    }

    // ─── Connection ──────────────────────────────────────────────────────────

    /**
     * Returns a pooled connection. Always close it in a try-with-resources block.
     *
     * @throws SQLException if called while YAML mode is active
     */
    public Connection getConnection() throws SQLException {
        // Throws instead of returning null whenever there is no pool, which includes any call
        // before initialize has created one.
        if (type == DatabaseType.YAML || dataSource == null)
            throw new SQLException("Keine Datenbankverbindung verfügbar (YAML-Modus)");
        return dataSource.getConnection();
    }

    // ─── Getters ─────────────────────────────────────────────────────────────

    public boolean isSQL()        { return type != DatabaseType.YAML; }
    /**
     * Returns null until initialize has run.
     */
    public DatabaseType getType() { return type; }

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    public void close() {
        // The guard means that calling close with no pool, or calling it twice, does nothing.
        if (dataSource != null && !dataSource.isClosed())
            dataSource.close();
    }
}
