/*
 * Filters and formats player chat, and holds the per-player chat state that other code reads and
 * changes. processMessage runs a message through global mute, punishment mute, spam, caps, ad and
 * slow-chat checks in that order. It stops at the first check that blocks and tells the player
 * why. Only a message that passes every check gets mention highlighting and the configured rank
 * format. broadcastChat then delivers that line to the online players who do not ignore the
 * sender. Staff chat, ignore lists, reply partners and the spam and slow-chat timers live only in
 * memory, keyed by player UUID.
 */
package de.zalvedor.managers;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;
import de.zalvedor.models.Rank;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ChatManager {

    private final ZalveDor plugin;

    // Anti-Spam tracking
    private final Map<UUID, Long> lastMessageTime = new ConcurrentHashMap<>();
    /**
     * Holds the last accepted message and how many consecutive repeats of it followed; only
     * checkSpam writes these two maps.
     */
    private final Map<UUID, String> lastMessage = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> duplicateCount = new ConcurrentHashMap<>();

    // Staff Chat toggle
    private final Set<UUID> staffChatEnabled = Collections.synchronizedSet(new HashSet<>());

    // Ignore list: UUID → set of ignored UUIDs
    private final Map<UUID, Set<UUID>> ignoredPlayers = new ConcurrentHashMap<>();

    // Last PM partner (for /reply)
    private final Map<UUID, UUID> lastPm = new ConcurrentHashMap<>();

    // Slow chat
    private final Map<UUID, Long> slowChatLastTime = new ConcurrentHashMap<>();

    // Global mute
    private boolean globalMuted = false;
    /**
     * Holds the seconds between messages per player; 0 or less turns slow chat off. load sets it
     * from config with a default of 5, and setSlowChatCooldown changes it without writing it back.
     */
    private int slowChatCooldown = 0;

    // Regex patterns
    private static final Pattern IP_PATTERN =
            Pattern.compile("\\b(?:\\d{1,3}\\.){3}\\d{1,3}(?::\\d{1,5})?\\b");
    private static final Pattern DOMAIN_PATTERN =
            Pattern.compile("(?i)\\b\\w+\\.(?:com|net|org|de|gg|io|xyz|tv|me|cc)\\b");

    public ChatManager(ZalveDor plugin) {
        this.plugin = plugin;
        // Reads config at once so the global-mute flag and the cooldown are set before any message
        // is processed.
        load();
    }

    public void load() {
        globalMuted = plugin.getConfig().getBoolean("chat.global-muted", false);
        slowChatCooldown = plugin.getConfig().getInt("chat.slow-chat.cooldown", 5);
    }

    /**
     * Only re-reads the two config values and keeps every in-memory map and set. Values set
     * through setGlobalMuted or setSlowChatCooldown are replaced by the config values.
     */
    public void reload() {
        load();
    }

    // ─── Core message processing ──────────────────────────────────────────

    /**
     * Processes an incoming chat message through all filters.
     * Returns the formatted message string, or null if blocked.
     */
    public String processMessage(Player player, String message) {

        // Global mute check
        if (globalMuted && !player.hasPermission("ultimate.chat.mute")) {
            // Each blocking check sends its own message key to the sender and returns null, so
            // callers must treat null as "drop the message".
            plugin.getMessageManager().send(player, "chat.chatmuted-message");
            return null;
        }

        // Mute check
        if (plugin.getPunishmentManager().isMuted(player.getUniqueId())) {
            Punishment mute = plugin.getPunishmentManager().getActiveMute(player.getUniqueId());
            // The mute record can be null even when isMuted is true, so the placeholder falls back
            // to "?".
            plugin.getMessageManager().send(player, "chat.mute-active",
                    "%remaining%", mute != null ? mute.getRemainingTime() : "?");
            return null;
        }

        // Anti-Spam
        if (!player.hasPermission("ultimate.bypass.spam") && checkSpam(player, message)) {
            // checkSpam runs before the caps and ad filters and updates its timers even when a
            // later filter then blocks the message.
            plugin.getMessageManager().send(player, "chat.anti-spam");
            return null;
        }

        // Anti-Caps
        if (!player.hasPermission("ultimate.bypass.caps") && checkCaps(message)) {
            plugin.getMessageManager().send(player, "chat.anti-caps");
            return null;
        }

        // Anti-Ads
        if (!player.hasPermission("ultimate.bypass.ads") && checkAds(message)) {
            plugin.getMessageManager().send(player, "chat.anti-ads");
            return null;
        }

        // Slow chat
        if (slowChatCooldown > 0 && !player.hasPermission("ultimate.admin")) {
            // A player with no entry gets 0, so elapsed is very large and their first message
            // passes.
            long last = slowChatLastTime.getOrDefault(player.getUniqueId(), 0L);
            // Elapsed time is in whole seconds, truncated. With a cooldown of 5 and 3400 ms since
            // the last message, elapsed is 3 and the player is told 2 seconds remain.
            long elapsed = (System.currentTimeMillis() - last) / 1000;
            if (elapsed < slowChatCooldown) {
                long remaining = slowChatCooldown - elapsed;
                plugin.getMessageManager().send(player, "chat.slowchat-wait",
                        "%remaining%", String.valueOf(remaining));
                return null;
            }
            // The time is stored only for messages that got this far, so blocked attempts do not
            // extend the wait. Admins are never tracked.
            slowChatLastTime.put(player.getUniqueId(), System.currentTimeMillis());
        }

        // Mention formatting
        message = formatMentions(message, player);

        // Build chat format
        Rank rank = plugin.getRankManager().getPlayerRank(player.getUniqueId());
        // A player without a rank gets an empty prefix and suffix rather than the text "null".
        String rankPrefix = rank != null ? rank.getPrefix() : "";
        String rankSuffix = rank != null ? rank.getSuffix() : "";

        String format = plugin.getConfig().getString("chat.format", "%rank_prefix%%player%&r: %message%");
        // %message% is substituted last, so placeholder text typed by the player, such as
        // "%player%", stays literal.
        format = format
                .replace("%rank_prefix%", rankPrefix)
                .replace("%rank_suffix%", rankSuffix)
                .replace("%player%", player.getName())
                .replace("%message%", message);

        // Colour codes are translated over the whole line, including the player's message text.
        return plugin.getMessageManager().colorize(format);
    }

    // ─── Anti-Spam ────────────────────────────────────────────────────────

    private boolean checkSpam(Player player, String message) {
        // Returns true when the message comes too soon after the previous attempt or repeats too
        // often. The cooldown is read in whole seconds and converted to milliseconds.
        if (!plugin.getConfig().getBoolean("chat.anti-spam.enabled", true)) return false;

        UUID uuid = player.getUniqueId();
        int cooldownMs = plugin.getConfig().getInt("chat.anti-spam.cooldown", 2) * 1000;

        long now = System.currentTimeMillis();
        long last = lastMessageTime.getOrDefault(uuid, 0L);

        // Blocked attempts also refresh the timestamp, so a player who keeps sending within the
        // cooldown stays blocked until they pause for the full period.
        if (now - last < cooldownMs) {
            lastMessageTime.put(uuid, now);
            return true;
        }

        // Duplicate check
        String prevMsg = lastMessage.getOrDefault(uuid, "");
        // The comparison ignores case; a player with no stored message is compared against the
        // empty default.
        if (prevMsg.equalsIgnoreCase(message)) {
            int count = duplicateCount.getOrDefault(uuid, 0) + 1;
            duplicateCount.put(uuid, count);
            int max = plugin.getConfig().getInt("chat.anti-spam.max-duplicates", 3);
            // Take the default max of 3, with messages spaced past the cooldown. "hi" is accepted,
            // and two repeats raise the count to 1 and 2 and pass. The third repeat reaches 3 and
            // is blocked, and further repeats stay blocked until a different message resets the
            // count.
            if (count >= max) {
                lastMessageTime.put(uuid, now);
                return true;
            }
        } else {
            // Any different message resets the repeat counter to zero.
            duplicateCount.put(uuid, 0);
        }

        // Only accepted messages reach here, so after a blocked repeat lastMessage still holds the
        // same text.
        lastMessageTime.put(uuid, now);
        lastMessage.put(uuid, message);
        return false;
    }

    // ─── Anti-Caps ────────────────────────────────────────────────────────

    private boolean checkCaps(String message) {
        if (!plugin.getConfig().getBoolean("chat.anti-caps.enabled", true)) return false;
        int minLength = plugin.getConfig().getInt("chat.anti-caps.min-length", 6);
        int threshold = plugin.getConfig().getInt("chat.anti-caps.threshold", 70);

        // Short messages are never checked; with the default minimum of 6, "HI!!" passes.
        if (message.length() < minLength) return false;

        long upperCount = message.chars().filter(Character::isUpperCase).count();
        long letterCount = message.chars().filter(Character::isLetter).count();
        // A message with no letters, such as "!!!!!!", returns here before the division by
        // letterCount.
        if (letterCount == 0) return false;

        // Computes the integer percentage of uppercase among letters and blocks only above the
        // threshold. "HELLO WORLd" has 9 of 10 letters uppercase, giving 90 > 70, so it is
        // blocked; "HELLO world" gives 50 and passes.
        return (upperCount * 100 / letterCount) > threshold;
    }

    // ─── Anti-Ads ─────────────────────────────────────────────────────────

    private boolean checkAds(String message) {
        // Each check has its own toggle; IPs are tested before domains, and a match of either
        // blocks the message.
        if (!plugin.getConfig().getBoolean("chat.anti-ads.enabled", true)) return false;

        if (plugin.getConfig().getBoolean("chat.anti-ads.block-ips", true)) {
            if (IP_PATTERN.matcher(message).find()) return true;
        }
        if (plugin.getConfig().getBoolean("chat.anti-ads.block-domains", true)) {
            if (DOMAIN_PATTERN.matcher(message).find()) return true;
        }
        return false;
    }

    // ─── Mentions ─────────────────────────────────────────────────────────

    private String formatMentions(String message, Player sender) {
        // Replaces each case-sensitive occurrence of the symbol plus an online player's exact name
        // with the coloured mention format.
        if (!plugin.getConfig().getBoolean("chat.mentions.enabled", true)) return message;
        String symbol = plugin.getConfig().getString("chat.mentions.symbol", "@");
        String format = plugin.getConfig().getString("chat.mention-format", "&e@%player%");

        for (Player online : Bukkit.getOnlinePlayers()) {
            String tag = symbol + online.getName();
            if (message.contains(tag)) {
                String formatted = format.replace("%player%", online.getName());
                // The mentioned player hears the sound once per message, however many times they
                // are tagged.
                message = message.replace(tag, plugin.getMessageManager().colorize(formatted));

                // Play sound for mentioned player
                try {
                    String soundName = plugin.getConfig().getString("chat.mentions.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
                    // An unknown sound name makes Sound.valueOf throw; the catch keeps the
                    // highlighted text and only skips the sound.
                    Sound sound = Sound.valueOf(soundName);
                    online.playSound(online.getLocation(), sound, 1f, 1f);
                } catch (Exception ignored) {}
            }
        }
        return message;
    }

    // ─── Broadcast ────────────────────────────────────────────────────────

    public void broadcastChat(Player sender, String formattedMessage) {
        // Expects a line that is already formatted, such as the non-null result of processMessage.
        // The sender also receives it unless they are on their own ignore list.
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Skip players who ignore the sender
            if (isIgnoring(player.getUniqueId(), sender.getUniqueId())) continue;
            player.sendMessage(formattedMessage);
        }
    }

    // ─── Staff Chat ───────────────────────────────────────────────────────

    public boolean isInStaffChat(UUID uuid) { return staffChatEnabled.contains(uuid); }

    /**
     * Adds the UUID if absent and removes it if present, so calling it twice restores the previous
     * state.
     */
    public void toggleStaffChat(UUID uuid) {
        if (staffChatEnabled.contains(uuid)) {
            staffChatEnabled.remove(uuid);
        } else {
            staffChatEnabled.add(uuid);
        }
    }

    /**
     * Sends to every online player with the staff permission; the sender sees the message only if
     * they hold that permission too.
     */
    public void sendStaffChat(Player sender, String message) {
        String format = plugin.getConfig().getString("chat.staffchat-format",
                "&8[&cSTAFF&8] &e%player%&8: &7%message%");
        String colored = plugin.getMessageManager().colorize(format
                .replace("%player%", sender.getName())
                .replace("%message%", message));

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("ultimate.chat.staff")) {
                player.sendMessage(colored);
            }
        }
        // The console gets a copy whether or not any staff are online.
        plugin.getServer().getConsoleSender().sendMessage(colored);
    }

    // ─── Ignore / PM ──────────────────────────────────────────────────────

    public boolean isIgnoring(UUID player, UUID target) {
        // An unknown player gets an empty set, so nobody is ignored by default and no map entry is
        // created.
        return ignoredPlayers.getOrDefault(player, Collections.emptySet()).contains(target);
    }

    public boolean toggleIgnore(UUID player, UUID target) {
        // Creates the player's set on first use; the return value gives the new state, with true
        // meaning "now ignored".
        Set<UUID> ignored = ignoredPlayers.computeIfAbsent(player, k -> new HashSet<>());
        if (ignored.contains(target)) {
            ignored.remove(target);
            return false; // unignored
        } else {
            ignored.add(target);
            return true; // now ignored
        }
    }

    /**
     * Both directions are stored so either side can reply; a later PM with someone else overwrites
     * both partners' entries.
     */
    public void recordPm(UUID sender, UUID recipient) {
        lastPm.put(sender, recipient);
        lastPm.put(recipient, sender);
    }

    /**
     * Returns null when no PM partner is recorded for the player.
     */
    public UUID getLastPm(UUID player) { return lastPm.get(player); }

    // ─── Global mute ──────────────────────────────────────────────────────

    public boolean isGlobalMuted() { return globalMuted; }
    /**
     * Runtime changes are not saved to config, and load or reload replaces them with the config
     * values.
     */
    public void setGlobalMuted(boolean muted) { this.globalMuted = muted; }
    public int getSlowChatCooldown() { return slowChatCooldown; }
    public void setSlowChatCooldown(int cooldown) { this.slowChatCooldown = cooldown; }
}
