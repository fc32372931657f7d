/*
 * Builds a 36-slot admin inventory for one player and handles its clicks. open() creates and fills
 * the inventory, shows it and registers this instance as an event listener. The click handler
 * matches the view by title and by the clicking player, cancels the click, then opens the settings
 * menu, reloads the plugin, clears chat or toggles the global mute. After a reload or a mute
 * toggle it redraws the items. Closing the view unregisters the listener, so each open() is paired
 * with one close.
 */
package de.zalvedor.gui;

import de.zalvedor.ZalveDor;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Admin-GUI.
 * Zeigt Admin-Tools: Plugin-Einstellungen, Reload, Statistiken, Chat-Steuerung.
 */
public class AdminGUI implements Listener {

    private final ZalveDor plugin;
    private final Player player;
    /**
     * This is assigned in open(); populate() and the click handler assume open() has already run.
     */
    private Inventory inventory;

    /**
     * The title is how events recognise this menu, so any other view with the same title and the
     * same player would match as well.
     */
    private static final String TITLE = ChatColor.translateAlternateColorCodes('&', "&8⚙ &cAdmin Panel");

    public AdminGUI(ZalveDor plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    public void open() {
        // 36 slots make four rows; slots 27 to 35 are the filler row at the bottom.
        inventory = Bukkit.createInventory(null, 36, TITLE);
        populate();
        player.openInventory(inventory);
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    private void populate() {
        // Clearing first lets populate() run again on the open inventory to refresh the counts and
        // the mute icon.
        inventory.clear();
        ItemStack glass = makeItem(Material.BLACK_STAINED_GLASS_PANE, " ", null);
        for (int i = 27; i < 36; i++) inventory.setItem(i, glass);

        // Plugin-Settings
        inventory.setItem(0, makeItem(Material.COMPARATOR, "&6Plugin-Einstellungen", Arrays.asList(
                "&7Öffnet das Modul-Einstellungs-Menü",
                "",
                "&eKlicke zum Öffnen"
        )));

        // Reload
        inventory.setItem(1, makeItem(Material.COMMAND_BLOCK, "&cPlugin Neu Laden", Arrays.asList(
                "&7Lädt alle Konfigurationen neu",
                "",
                "&eKlicke zum Neuladen"
        )));

        // Ban-Statistiken
        int activeBans = plugin.getPunishmentManager().getActiveBanCount();
        // Slots 3, 4 and 5 are display only. Clicks on them are cancelled and match no case in
        // onClick.
        inventory.setItem(3, makeItem(Material.BARRIER, "&cAktive Bans: &f" + activeBans, Arrays.asList(
                "&7Aktuell aktive Bans auf dem Server"
        )));

        // Online Spieler
        int online = Bukkit.getOnlinePlayers().size();
        inventory.setItem(4, makeItem(Material.PLAYER_HEAD, "&aOnline Spieler: &f" + online, Arrays.asList(
                "&7Aktuell online: &e" + online,
                "&7Max: &e" + Bukkit.getMaxPlayers()
        )));

        // Economy Info
        if (plugin.getEconomyManager() != null) {
            // This item appears only when an economy manager exists; otherwise slot 5 stays empty.
            inventory.setItem(5, makeItem(Material.GOLD_INGOT, "&6Economy", Arrays.asList(
                    "&7Gesamte Münzen im Umlauf",
                    "",
                    "&7/baltop für Top-Guthaben"
            )));
        }

        // Clear Chat
        inventory.setItem(7, makeItem(Material.PAPER, "&eClear Chat", Arrays.asList(
                "&7Leert den globalen Chat",
                "",
                "&eKlicke zum Leeren"
        )));

        // Toggle Chat (Mute all)
        boolean globalMuted = plugin.getChatManager() != null && plugin.getChatManager().isGlobalMuted();
        // Without a chat manager, globalMuted is false, so the icon shows an active chat.
        inventory.setItem(8, makeItem(
                globalMuted ? Material.RED_CONCRETE : Material.GREEN_CONCRETE,
                globalMuted ? "&cChat: GEMUTET" : "&aChat: AKTIV",
                Arrays.asList(
                        "&7Globalen Chat umschalten",
                        "",
                        "&eKlicke zum Umschalten"
                )
        ));
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Every registered instance receives every click. The title and player checks stop several
        // open admin menus from reacting to each other's clicks.
        if (!event.getView().getTitle().equals(TITLE)) return;
        if (!event.getWhoClicked().equals(player)) return;
        // The click is cancelled before the switch, so nothing can be taken from slots that have
        // no action. The same applies to clicks in the player's own inventory, whose raw slot is
        // 36 or higher.
        event.setCancelled(true);

        switch (event.getRawSlot()) {
            // closeInventory fires the close event, which unregisters this listener before the
            // settings menu opens.
            case 0 -> {
                // Plugin-Einstellungen
                player.closeInventory();
                new SettingsGUI(plugin, player).open();
            }
            case 1 -> {
                // Reload
                plugin.reload();
                plugin.getMessageManager().send(player, "reload-success");
                // Redrawing after a reload updates the active-ban and online counts.
                populate();
            }
            // Runs the "cc" command as the clicking player, so that command's own permission
            // checks apply.
            case 7 -> {
                // Clear Chat
                plugin.getServer().dispatchCommand(player, "cc");
            }
            case 8 -> {
                // Toggle Chat
                if (plugin.getChatManager() != null) {
                    // Flips the current mute flag; populate() then swaps the concrete colour and
                    // the label. Without a chat manager the click does nothing.
                    plugin.getChatManager().setGlobalMuted(!plugin.getChatManager().isGlobalMuted());
                    populate();
                }
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!event.getView().getTitle().equals(TITLE)) return;
        if (!event.getPlayer().equals(player)) return;
        // Removes every handler of this instance, which ends its click handling.
        HandlerList.unregisterAll(this);
    }

    /**
     * Returns the bare item when the material has no meta. Otherwise the name and each lore line
     * are colorized, and a null lore leaves the lore unset.
     */
    private ItemStack makeItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(plugin.getMessageManager().colorize(name));
        if (lore != null) {
            meta.setLore(lore.stream().map(l -> plugin.getMessageManager().colorize(l)).toList());
        }
        item.setItemMeta(meta);
        return item;
    }
}
