/*
 * Shows one player an 18-slot inventory with one dye per entry in MODULES: lime when the module
 * manager reports the module enabled, gray otherwise. Clicking a slot toggles that module. open
 * builds and shows the inventory, then registers the instance as a listener. Every click in the
 * view is cancelled so no item can be taken out, each toggle redraws all items, and closing the
 * view unregisters the listener. Each instance serves a single player and matches events by title
 * and by that player.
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
 * Modul-Einstellungen.
 * Ein Item pro Modul, ein Klick schaltet es um.
 */
public class SettingsGUI implements Listener {

    /**
     * The event handlers recognise the view by this exact colored title, so any change must keep
     * it identical in both places.
     */
    private static final String TITLE = ChatColor.translateAlternateColorCodes('&', "&8⚙ &6Modul-Einstellungen");

    // Slot = Index in dieser Liste
    private static final String[] MODULES = {
            "scoreboard", "tablist", "chat", "economy", "homes", "social", "staff", "security", "utility", "discord"
    };

    private final ZalveDor plugin;
    private final Player player;
    private Inventory inventory;

    public SettingsGUI(ZalveDor plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    public void open() {
        // 18 slots make two rows of nine. The ten modules fill slots 0 to 9.
        inventory = Bukkit.createInventory(null, 18, TITLE);
        populate();
        player.openInventory(inventory);
        // The listener is registered only while the view is open; onClose removes it again.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    private void populate() {
        for (int i = 0; i < MODULES.length; i++) {
            boolean enabled = plugin.getModuleManager().isEnabled(MODULES[i]);
            inventory.setItem(i, makeItem(enabled ? Material.LIME_DYE : Material.GRAY_DYE,
                    (enabled ? "&a" : "&7") + MODULES[i] + ": " + (enabled ? "AN" : "AUS"), Arrays.asList(
                            "&7Klicke zum Umschalten",
                            "",
                            "&eVoll wirksam erst nach dem naechsten Start"
                    )));
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(TITLE)) return;
        // Every instance uses the same title, so the title check alone would also match another
        // player's settings view. Comparing the clicker ties each instance to its own player.
        if (!event.getWhoClicked().equals(player)) return;
        event.setCancelled(true);

        int slot = event.getRawSlot();
        // Raw slots count from the top inventory, so only 0 to 9 map to modules. Clicks in the
        // player's own inventory (raw slot 18 and up) or outside the window are ignored, but they
        // were already cancelled above.
        if (slot < 0 || slot >= MODULES.length) return;
        String module = MODULES[slot];
        // The new state is the opposite of the current one. populate then reads the state back, so
        // the item shows what the module manager stored.
        plugin.getModuleManager().setEnabled(module, !plugin.getModuleManager().isEnabled(module));
        populate();
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!event.getView().getTitle().equals(TITLE)) return;
        if (!event.getPlayer().equals(player)) return;
        // Unregistering here stops this instance from receiving events after its view is closed.
        HandlerList.unregisterAll(this);
    }

    private ItemStack makeItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null, for example for air. The item is then returned without a
        // name or lore.
        if (meta == null) return item;
        meta.setDisplayName(plugin.getMessageManager().colorize(name));
        meta.setLore(lore.stream().map(l -> plugin.getMessageManager().colorize(l)).toList());
        item.setItemMeta(meta);
        return item;
    }
}
