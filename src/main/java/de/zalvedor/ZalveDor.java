/*
 * Boots the plugin. onEnable builds the core managers in a fixed order: configuration, messages,
 * module switches and then the database. If the database cannot be initialized, it stops and
 * disables the plugin. Otherwise it builds rank and punishment handling, one manager per enabled
 * optional module, and then wires command executors and event listeners gated by the same module
 * switches. The instance fields form a shared registry that other code reaches through the
 * getters, so the field for a disabled module stays null. onDisable saves and tears down whatever
 * was built, and reload refreshes the managers that exist.
 */
package de.zalvedor;

import de.zalvedor.api.ZalveDorAPI;
import de.zalvedor.commands.AdminPanelCommand;
import de.zalvedor.commands.BackCommand;
import de.zalvedor.commands.BalanceCommand;
import de.zalvedor.commands.BaltopCommand;
import de.zalvedor.commands.BanCommand;
import de.zalvedor.commands.ClearChatCommand;
import de.zalvedor.commands.DailyRewardCommand;
import de.zalvedor.commands.DelHomeCommand;
import de.zalvedor.commands.EcCommand;
import de.zalvedor.commands.FeedCommand;
import de.zalvedor.commands.FlyCommand;
import de.zalvedor.commands.FreezeCommand;
import de.zalvedor.commands.FriendCommand;
import de.zalvedor.commands.HealCommand;
import de.zalvedor.commands.HomeCommand;
import de.zalvedor.commands.IgnoreCommand;
import de.zalvedor.commands.InvseeCommand;
import de.zalvedor.commands.IpBanCommand;
import de.zalvedor.commands.KickCommand;
import de.zalvedor.commands.MsgCommand;
import de.zalvedor.commands.MuteChatCommand;
import de.zalvedor.commands.MuteCommand;
import de.zalvedor.commands.NotesCommand;
import de.zalvedor.commands.PartyCommand;
import de.zalvedor.commands.PayCommand;
import de.zalvedor.commands.PlaytimeCommand;
import de.zalvedor.commands.ProfileCommand;
import de.zalvedor.commands.PunishCommand;
import de.zalvedor.commands.RankCommand;
import de.zalvedor.commands.ReplyCommand;
import de.zalvedor.commands.ReportCommand;
import de.zalvedor.commands.RtpCommand;
import de.zalvedor.commands.SeenCommand;
import de.zalvedor.commands.SetHomeCommand;
import de.zalvedor.commands.SetSpawnCommand;
import de.zalvedor.commands.SettingsCommand;
import de.zalvedor.commands.SlowChatCommand;
import de.zalvedor.commands.SpawnCommand;
import de.zalvedor.commands.StaffChatCommand;
import de.zalvedor.commands.StaffModeCommand;
import de.zalvedor.commands.StaffReportsCommand;
import de.zalvedor.commands.TpAcceptCommand;
import de.zalvedor.commands.TpDenyCommand;
import de.zalvedor.commands.TpaCommand;
import de.zalvedor.commands.UnbanCommand;
import de.zalvedor.commands.UnmuteCommand;
import de.zalvedor.commands.UsCommand;
import de.zalvedor.commands.VanishCommand;
import de.zalvedor.commands.WarnCommand;
import de.zalvedor.commands.WbCommand;
import de.zalvedor.listeners.ChatListener;
import de.zalvedor.listeners.DeathLocationListener;
import de.zalvedor.listeners.FreezeListener;
import de.zalvedor.listeners.PlayerJoinQuitListener;
import de.zalvedor.listeners.PunishmentListener;
import de.zalvedor.listeners.SecurityListener;
import de.zalvedor.listeners.TpaListener;
import de.zalvedor.listeners.VanishListener;
import de.zalvedor.managers.ChatManager;
import de.zalvedor.managers.ConfigManager;
import de.zalvedor.managers.DatabaseManager;
import de.zalvedor.managers.DiscordManager;
import de.zalvedor.managers.EconomyManager;
import de.zalvedor.managers.HomeManager;
import de.zalvedor.managers.MessageManager;
import de.zalvedor.managers.ModuleManager;
import de.zalvedor.managers.PunishmentManager;
import de.zalvedor.managers.RankManager;
import de.zalvedor.managers.ScoreboardManager;
import de.zalvedor.managers.SecurityManager;
import de.zalvedor.managers.SocialManager;
import de.zalvedor.managers.StaffManager;
import de.zalvedor.managers.TablistManager;
import de.zalvedor.managers.TpaManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ZalveDor - All-in-One Server-Management Plugin
 * Für Paper 1.21.x | Java 21
 */
public class ZalveDor extends JavaPlugin {

    /**
     * Set at the start of onEnable and never cleared in this class, so it is null only before the
     * first enable.
     */
    private static ZalveDor instance;

    // Manager-Instanzen
    private ConfigManager configManager;
    private MessageManager messageManager;
    /**
     * Holds the module switches read through isEnabled. The same switch decides, during one
     * enable, whether a manager is created, whether its commands get executors and whether its
     * listeners are registered.
     */
    private ModuleManager moduleManager;
    /**
     * Its initialize result decides whether enabling continues past the core managers.
     */
    private DatabaseManager databaseManager;
    private RankManager rankManager;
    private PunishmentManager punishmentManager;
    /**
     * This field and the others down to discordManager stay null unless their module was enabled
     * at startup.
     */
    private ScoreboardManager scoreboardManager;
    private TablistManager tablistManager;
    private ChatManager chatManager;
    private EconomyManager economyManager;
    private HomeManager homeManager;
    private TpaManager tpaManager;
    private SocialManager socialManager;
    private StaffManager staffManager;
    private SecurityManager securityManager;
    private DiscordManager discordManager;
    /**
     * Created after every manager field has been assigned, so its constructor sees the final
     * startup values, including null for disabled modules.
     */
    private ZalveDorAPI api;

    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so constructors below can already reach the
        // plugin through getInstance.
        instance = this;

        getLogger().info("=================================");
        // The version string comes from the plugin descriptor.
        getLogger().info("  ZalveDor v" + getDescription().getVersion());
        getLogger().info("  Paper 1.21.x | Java 21");
        getLogger().info("=================================");

        // Konfiguration laden
        saveDefaultConfig();
        // saveDefaultConfig above copies the bundled config.yml only when no file exists yet, so
        // the managers built from here on have a config file to read.
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);

        // Module Manager initialisieren
        moduleManager = new ModuleManager(this);

        // Datenbank initialisieren
        databaseManager = new DatabaseManager(this);
        // When initialize returns false, disablePlugin triggers onDisable while the rank,
        // punishment and optional managers are still null. The null checks there skip them, and no
        // commands, listeners or API are set up on this path.
        if (!databaseManager.initialize()) {
            getLogger().severe("Datenbankinitialisierung fehlgeschlagen! Plugin wird deaktiviert.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Manager initialisieren
        rankManager = new RankManager(this);
        // Rank and punishment handling are created without a module check, unlike the managers
        // below.
        punishmentManager = new PunishmentManager(this);

        // Optionale Module
        if (moduleManager.isEnabled("scoreboard")) {
            scoreboardManager = new ScoreboardManager(this);
        }
        if (moduleManager.isEnabled("tablist")) {
            tablistManager = new TablistManager(this);
        }
        if (moduleManager.isEnabled("chat")) {
            chatManager = new ChatManager(this);
        }
        if (moduleManager.isEnabled("economy")) {
            economyManager = new EconomyManager(this);
        }
        if (moduleManager.isEnabled("homes")) {
            // The homes switch creates both the home manager and the teleport-request manager;
            // there is no separate TPA switch.
            homeManager = new HomeManager(this);
            tpaManager = new TpaManager(this);
        }
        if (moduleManager.isEnabled("social")) {
            socialManager = new SocialManager(this);
        }
        if (moduleManager.isEnabled("staff")) {
            staffManager = new StaffManager(this);
        }
        if (moduleManager.isEnabled("security")) {
            securityManager = new SecurityManager(this);
        }
        if (moduleManager.isEnabled("discord")) {
            discordManager = new DiscordManager(this);
        }

        // API initialisieren
        api = new ZalveDorAPI(this);

        // Befehle registrieren
        registerCommands();

        // Events registrieren
        registerListeners();

        getLogger().info("ZalveDor wurde erfolgreich geladen!");
        // Prints whatever getEnabledModules returns through string concatenation, that is, its
        // toString form.
        getLogger().info("Module aktiv: " + moduleManager.getEnabledModules());
    }

    @Override
    public void onDisable() {
        // Daten speichern
        if (punishmentManager != null) {
            // Data is saved first, then scoreboard and tablist are cleaned up, and the database is
            // closed last, so no step in this method runs after the connection is closed. Each
            // call is null-checked because a disabled module or an aborted onEnable leaves its
            // field null.
            punishmentManager.saveAll();
        }
        if (homeManager != null) {
            homeManager.saveAll();
        }
        if (economyManager != null) {
            economyManager.saveAll();
        }
        if (socialManager != null) {
            socialManager.saveAll();
        }
        if (staffManager != null) {
            // The chat, TPA, rank, security and Discord managers get no save or cleanup call here.
            staffManager.saveAll();
        }

        // Scoreboard/Tablist bereinigen
        if (scoreboardManager != null) {
            scoreboardManager.cleanup();
        }
        if (tablistManager != null) {
            tablistManager.cleanup();
        }

        // Datenbankverbindung schließen
        if (databaseManager != null) {
            // Also runs when initialize failed in onEnable, because the manager object was
            // assigned before that check.
            databaseManager.close();
        }

        getLogger().info("ZalveDor wurde deaktiviert. Auf Wiedersehen!");
    }

    /**
     * Registriert alle Befehle des Plugins
     */
    private void registerCommands() {
        // Hauptbefehle
        getCommand("us").setExecutor(new UsCommand(this));
        // Core and moderation executors are set with no module check, so they exist whenever
        // onEnable gets past the database step. Each name must be declared in the plugin
        // descriptor, because getCommand returns null for an undeclared name and setExecutor would
        // then throw.
        getCommand("ssettings").setExecutor(new SettingsCommand(this));
        getCommand("rank").setExecutor(new RankCommand(this));

        // Moderation
        getCommand("punish").setExecutor(new PunishCommand(this));
        getCommand("warn").setExecutor(new WarnCommand(this));
        getCommand("mute").setExecutor(new MuteCommand(this));
        getCommand("unmute").setExecutor(new UnmuteCommand(this));
        getCommand("ban").setExecutor(new BanCommand(this));
        getCommand("unban").setExecutor(new UnbanCommand(this));
        getCommand("kick").setExecutor(new KickCommand(this));
        getCommand("ipban").setExecutor(new IpBanCommand(this));
        getCommand("adminpanel").setExecutor(new AdminPanelCommand(this));
        getCommand("notes").setExecutor(new NotesCommand(this));
        getCommand("report").setExecutor(new ReportCommand(this));
        getCommand("staffreports").setExecutor(new StaffReportsCommand(this));

        // Chat
        if (moduleManager.isEnabled("chat")) {
            // Chat commands use the chat switch, which also decides whether chatManager exists, so
            // these executors are created only when that manager is non-null.
            getCommand("staffchat").setExecutor(new StaffChatCommand(this));
            getCommand("slowchat").setExecutor(new SlowChatCommand(this));
            getCommand("mutechat").setExecutor(new MuteChatCommand(this));
            getCommand("clearchat").setExecutor(new ClearChatCommand(this));
            getCommand("msg").setExecutor(new MsgCommand(this));
            getCommand("reply").setExecutor(new ReplyCommand(this));
            getCommand("ignore").setExecutor(new IgnoreCommand(this));
        }

        // Utility
        if (moduleManager.isEnabled("utility")) {
            // The utility switch has no manager of its own; it gates only these executors and the
            // death-location listener.
            getCommand("spawn").setExecutor(new SpawnCommand(this));
            getCommand("setspawn").setExecutor(new SetSpawnCommand(this));
            getCommand("heal").setExecutor(new HealCommand(this));
            getCommand("feed").setExecutor(new FeedCommand(this));
            getCommand("fly").setExecutor(new FlyCommand(this));
            getCommand("ec").setExecutor(new EcCommand(this));
            getCommand("wb").setExecutor(new WbCommand(this));
            getCommand("back").setExecutor(new BackCommand(this));
            getCommand("rtp").setExecutor(new RtpCommand(this));
        }

        // Homes & TPA
        if (moduleManager.isEnabled("homes")) {
            // Shares the homes switch that creates homeManager and tpaManager, so these executors
            // exist only together with both managers.
            getCommand("home").setExecutor(new HomeCommand(this));
            getCommand("sethome").setExecutor(new SetHomeCommand(this));
            getCommand("delhome").setExecutor(new DelHomeCommand(this));
            getCommand("tpa").setExecutor(new TpaCommand(this));
            getCommand("tpaccept").setExecutor(new TpAcceptCommand(this));
            getCommand("tpdeny").setExecutor(new TpDenyCommand(this));
        }

        // Economy
        if (moduleManager.isEnabled("economy")) {
            // Created only alongside economyManager, under the same switch.
            getCommand("balance").setExecutor(new BalanceCommand(this));
            getCommand("pay").setExecutor(new PayCommand(this));
            getCommand("baltop").setExecutor(new BaltopCommand(this));
            getCommand("dailyreward").setExecutor(new DailyRewardCommand(this));
        }

        // Social
        if (moduleManager.isEnabled("social")) {
            // Created only alongside socialManager, under the same switch.
            getCommand("friend").setExecutor(new FriendCommand(this));
            getCommand("party").setExecutor(new PartyCommand(this));
            getCommand("seen").setExecutor(new SeenCommand(this));
            getCommand("playtime").setExecutor(new PlaytimeCommand(this));
            getCommand("profile").setExecutor(new ProfileCommand(this));
        }

        // Staff-Tools
        if (moduleManager.isEnabled("staff")) {
            // The staff switch also creates staffManager and registers the vanish and freeze
            // listeners.
            getCommand("vanish").setExecutor(new VanishCommand(this));
            getCommand("freeze").setExecutor(new FreezeCommand(this));
            getCommand("staffmode").setExecutor(new StaffModeCommand(this));
            getCommand("invsee").setExecutor(new InvseeCommand(this));
        }
    }

    /**
     * Registriert alle Events des Plugins
     */
    private void registerListeners() {
        // Like the rank and punishment managers, these two listeners do not depend on any module
        // switch.
        Bukkit.getPluginManager().registerEvents(new PlayerJoinQuitListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PunishmentListener(this), this);

        if (moduleManager.isEnabled("chat")) {
            Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
        }
        if (moduleManager.isEnabled("utility")) {
            Bukkit.getPluginManager().registerEvents(new DeathLocationListener(this), this);
        }
        if (moduleManager.isEnabled("staff")) {
            Bukkit.getPluginManager().registerEvents(new VanishListener(this), this);
            Bukkit.getPluginManager().registerEvents(new FreezeListener(this), this);
        }
        if (moduleManager.isEnabled("security")) {
            // The security switch adds only this listener and securityManager; registerCommands
            // has no security command.
            Bukkit.getPluginManager().registerEvents(new SecurityListener(this), this);
        }
        if (moduleManager.isEnabled("homes")) {
            // Follows the homes switch, the same one that creates tpaManager.
            Bukkit.getPluginManager().registerEvents(new TpaListener(this), this);
        }
    }

    /**
     * Lädt alle Konfigurationen neu
     */
    public void reload() {
        // Bukkit's reloadConfig re-reads config.yml from disk first, so every manager reloaded
        // after it sees the new values.
        reloadConfig();
        configManager.reload();
        messageManager.reload();
        // The switches are re-read here, but no manager, command or listener is created or removed
        // afterward. Turning a module on or off through reload leaves the startup set of objects
        // in place.
        moduleManager.reload();
        rankManager.reload();
        punishmentManager.reload();

        // Only these optional managers get a reload call; tpaManager, staffManager,
        // securityManager and discordManager are left as they are.
        if (scoreboardManager != null) scoreboardManager.reload();
        if (tablistManager != null) tablistManager.reload();
        if (chatManager != null) chatManager.reload();
        if (economyManager != null) economyManager.reload();
        if (homeManager != null) homeManager.reload();
        if (socialManager != null) socialManager.reload();
    }

    // ====== Getter für Manager ======

    public static ZalveDor getInstance() {
        // Returns null before the first onEnable.
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Null only if onEnable returned early at the database check.
     */
    public RankManager getRankManager() {
        return rankManager;
    }

    public PunishmentManager getPunishmentManager() {
        return punishmentManager;
    }

    /**
     * Like the other getters for module-gated managers, returns null when its module was off at
     * startup, so callers must check before use.
     */
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public TablistManager getTablistManager() {
        return tablistManager;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public TpaManager getTpaManager() {
        return tpaManager;
    }

    public SocialManager getSocialManager() {
        return socialManager;
    }

    public StaffManager getStaffManager() {
        return staffManager;
    }

    public SecurityManager getSecurityManager() {
        return securityManager;
    }

    public DiscordManager getDiscordManager() {
        return discordManager;
    }

    /**
     * Null if onEnable stopped at the database check, because the API is created only after that
     * point.
     */
    public ZalveDorAPI getAPI() {
        return api;
    }
}
