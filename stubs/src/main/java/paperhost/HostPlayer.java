// Stand-in for Paper's player (Paper is served by no reachable registry): holds what the plug-in sets.
package paperhost;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class HostPlayer implements Player {
    private final HostServer server;
    private final String name;
    private final UUID id;
    private final InetSocketAddress address;
    boolean op, online;
    Location location;
    private double health = 20;
    private int food = 20, fireTicks;
    private float saturation = 5, exhaustion;
    private boolean allowFlight, flying;
    private GameMode gameMode = GameMode.SURVIVAL;
    final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    final HostInventory.OfPlayer inventory = new HostInventory.OfPlayer(this, 41, "Crafting");
    private final HostInventory enderChest = new HostInventory(this, 27, "Ender Chest");
    InventoryView view;
    Scoreboard scoreboard;
    String header = "", footer = "", listName;
    private final Set<UUID> hidden = new HashSet<>();

    HostPlayer(HostServer server, String name, InetSocketAddress address, boolean op) {
        this.server = server;
        this.name = name;
        this.id = HostServer.offlineUuid(name);
        this.address = address;
        this.op = op;
        this.location = server.world.getSpawnLocation();
        this.scoreboard = server.scoreboards.getMainScoreboard();
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public Server getServer() { return server; }
    // Wie bei Paper: vor dem Join (Login) und nach dem Verlassen erreicht eine Nachricht niemanden.
    @Override public void sendMessage(String message) { if (online) server.print(name, message); }
    @Override public void sendMessage(Component message) { if (online) server.print(name, HostServer.plain(message)); }
    /**
     * Here an op holds every node. In Bukkit, an op lacks by default any declared node whose
     * default is false or not op, and a non-op holds nodes declared with default not op.
     */
    @Override public boolean hasPermission(String node) { return op || server.defaultPermissions.contains(node); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPlayedBefore() { return server.known.containsKey(id); }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public InetSocketAddress getAddress() { return address; }

    @Override
    public void kickPlayer(String message) {
        if (!online) return;
        server.print(name + " kicked", message);
        server.quit(this);
    }

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override public int getFireTicks() { return fireTicks; }
    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }
    @Override public double getHealth() { return health; }
    @Override public double getMaxHealth() { return 20; }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20.0, but was " + health);
        this.health = health;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public Inventory getEnderChest() { return enderChest; }
    @Override public InventoryView getOpenInventory() { return view != null ? view : new HostInventory.View(inventory, inventory, this, "Crafting"); }

    @Override
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = new HostInventory.View(inv, inventory, this, inv instanceof HostInventory h ? h.title : "");
        return view;
    }

    @Override
    public InventoryView openWorkbench(Location location, boolean force) {
        // The location and force arguments are ignored, so a view always opens. Bukkit, when force
        // is false, checks for a crafting table at the location and returns null if there is none.
        return openInventory(new HostInventory(null, 10, "Crafting"));
    }

    @Override
    public void closeInventory() {
        if (view == null) return;
        InventoryView closing = view;
        server.pluginManager.callEvent(new InventoryCloseEvent(closing));
        if (view == closing) view = null;
    }

    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override public int getFoodLevel() { return food; }
    @Override public void setFoodLevel(int value) { food = value; }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float value) { saturation = value; }
    @Override public float getExhaustion() { return exhaustion; }
    @Override public void setExhaustion(float value) { exhaustion = value; }
    @Override public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        allowFlight = flight;
    }

    @Override public boolean isFlying() { return flying; }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Player is not allowed to fly (check #getAllowFlight())");
        flying = value;
    }

    @Override public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    @Override public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }
    @Override public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }
    @Override public String getPlayerListName() { return listName == null ? name : listName; }
    @Override public void setPlayerListName(String name) { listName = name; }
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { server.print(name + " sound", sound.name()); }
    @Override public int getPing() { return 0; }
    @Override public Scoreboard getScoreboard() { return scoreboard; }
    @Override public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    @Override
    public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
        this.header = HostServer.plain(header);
        this.footer = HostServer.plain(footer);
    }

    @Override public String toString() { return "HostPlayer{" + name + "}"; }
}
