/*
 * Tracks teleport requests keyed by sender, so each sender has at most one outgoing request along
 * with its expiry task and the time of its last send. sendRequest enforces a per-sender cooldown,
 * replaces any earlier request and schedules its removal after a timeout. acceptRequest and
 * denyRequest look a sender up by target and clear both the request and its expiry task; accepting
 * then sends the sender to the target through the home manager's delayed teleport.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class TpaManager {

    private final ZalveDor plugin;
    /**
     * Sender UUID to target UUID; one entry per sender, but several senders may target the same
     * player.
     */
    private final Map<UUID, UUID> requests = new ConcurrentHashMap<>();
    private final Map<UUID, BukkitTask> expiryTasks = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of each sender's last accepted send; entries are never removed here.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    public TpaManager(ZalveDor plugin) {
        this.plugin = plugin;
    }

    public boolean sendRequest(Player from, Player to) {
        int cooldown = plugin.getConfig().getInt("tpa.cooldown", 30);
        long lastUse = cooldowns.getOrDefault(from.getUniqueId(), 0L);
        // A sender with no entry defaults to 0 and passes. With the default 30, a send 10 s after
        // the last gives 10000 < 30000 and is refused.
        if (System.currentTimeMillis() - lastUse < cooldown * 1000L) return false;

        // The earlier request must go first, since its expiry task only checks for the sender's
        // key and would otherwise delete the new request.
        cancelRequest(from.getUniqueId());
        requests.put(from.getUniqueId(), to.getUniqueId());
        cooldowns.put(from.getUniqueId(), System.currentTimeMillis());

        int timeout = plugin.getConfig().getInt("tpa.request-timeout", 60);
        // The timeout is in seconds and converted to ticks: 60 gives 1200.
        BukkitTask task = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (requests.containsKey(from.getUniqueId())) {
                requests.remove(from.getUniqueId());
                expiryTasks.remove(from.getUniqueId());
                if (from.isOnline()) plugin.getMessageManager().send(from, "utility.tpa-expired", "%player%", to.getName());
            }
        }, timeout * 20L);
        expiryTasks.put(from.getUniqueId(), task);
        return true;
    }

    /**
     * A linear scan; when several senders target the same player, which one is returned depends on
     * map iteration order.
     */
    public UUID getPendingRequestTo(UUID target) {
        return requests.entrySet().stream()
                .filter(e -> e.getValue().equals(target))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    public boolean acceptRequest(Player target) {
        UUID senderUuid = getPendingRequestTo(target.getUniqueId());
        if (senderUuid == null) return false;

        // The request is used up before the online check, so an offline sender loses it and the
        // method returns false.
        requests.remove(senderUuid);
        BukkitTask task = expiryTasks.remove(senderUuid);
        if (task != null) task.cancel();

        Player sender = plugin.getServer().getPlayer(senderUuid);
        if (sender != null && sender.isOnline()) {
            plugin.getHomeManager().teleportWithDelay(sender, target.getLocation(), null);
            return true;
        }
        return false;
    }

    public boolean denyRequest(Player target) {
        UUID senderUuid = getPendingRequestTo(target.getUniqueId());
        if (senderUuid == null) return false;
        
        cancelRequest(senderUuid);
        return true;
    }

    private void cancelRequest(UUID sender) {
        requests.remove(sender);
        BukkitTask task = expiryTasks.remove(sender);
        if (task != null) task.cancel();
    }

    public long getCooldownRemaining(UUID uuid) {
        int cooldown = plugin.getConfig().getInt("tpa.cooldown", 30);
        long lastUse = cooldowns.getOrDefault(uuid, 0L);
        long elapsed = System.currentTimeMillis() - lastUse;
        // Integer division truncates: 2500 ms left gives 2.
        return Math.max(0L, (cooldown * 1000L) - elapsed) / 1000L;
    }
}
