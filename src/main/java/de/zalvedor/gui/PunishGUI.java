/*
 * Shows a 27-slot punishment menu that one staff player uses on one target player. Clicks do not
 * punish directly: they dispatch the warn, mute, ban, kick, unmute and unban commands as the staff
 * player, so those commands' own permissions and argument parsing apply. After each click the menu
 * either redraws the status or closes. The history button prints the target's records to chat. As
 * with the admin menu, open() registers this instance as a listener and closing the menu
 * unregisters it.
 */
package de.zalvedor.gui;

import de.zalvedor.ZalveDor;
import de.zalvedor.models.Punishment;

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
 * Staff-GUI für direkte Bestrafung eines Spielers.
 */
public class PunishGUI implements Listener {

    private final ZalveDor plugin;
    private final Player staff;
    private final Player target;
    private Inventory inventory;

    /**
     * The title includes the target's name and is how events recognise this menu; "?" is used when
     * the target is null.
     */
    private final String title;

    public PunishGUI(ZalveDor plugin, Player staff, Player target) {
        this.plugin = plugin;
        this.staff  = staff;
        this.target = target;
        this.title  = ChatColor.translateAlternateColorCodes('&',
                "&8⚔ &cBestrafen: " + (target != null ? target.getName() : "?"));
    }

    public void open() {
        // A null target gets a chat message instead of an inventory, so no listener is registered.
        if (target == null) {
            staff.sendMessage(plugin.getMessageManager().colorize("&cKein Spieler ausgewählt!"));
            return;
        }
        inventory = Bukkit.createInventory(null, 27, title);
        populate();
        staff.openInventory(inventory);
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    private void populate() {
        inventory.clear();
        ItemStack glass = makeItem(Material.RED_STAINED_GLASS_PANE, " ", null);
        // Rows 0–8 and 18–26 are filler glass; the actions and the status head sit in the middle
        // and top rows.
        for (int i = 0; i < 9; i++) inventory.setItem(i, glass);
        for (int i = 18; i < 27; i++) inventory.setItem(i, glass);

        if (target == null) return;

        // The status is read fresh on each populate(), so a redraw after a click shows the
        // manager's state after the dispatched command.
        boolean isMuted  = plugin.getPunishmentManager().isMuted(target.getUniqueId());
        boolean isBanned = plugin.getPunishmentManager().isBanned(target.getUniqueId());
        int warns        = plugin.getPunishmentManager().getActiveWarns(target.getUniqueId()).size();

        // Spieler-Info
        inventory.setItem(4, makeItem(Material.PLAYER_HEAD, "&e" + target.getName(), Arrays.asList(
                "&7Verwarnungen: &c" + warns,
                "&7Gemutet: " + (isMuted ? "&cJa" : "&aKein"),
                "&7Gebannt: " + (isBanned ? "&cJa" : "&aKein")
        )));

        // Verwarnen
        inventory.setItem(9, makeItem(Material.YELLOW_DYE, "&eVerwarnen", Arrays.asList(
                "&7Spieler verwarnen",
                "&7Klicke für schnelle Verwarnung"
        )));

        // Muten
        inventory.setItem(10, makeItem(Material.ORANGE_DYE, "&6Muten", Arrays.asList(
                "&7Spieler stumm schalten",
                "&7Klicke fuer 10 Minuten"
        )));

        // Bannen
        inventory.setItem(11, makeItem(Material.RED_DYE, "&cBannen", Arrays.asList(
                "&7Spieler bannen",
                "&7Klicke fuer 1 Tag"
        )));

        // Kicken
        inventory.setItem(12, makeItem(Material.FEATHER, "&eKicken", Arrays.asList(
                "&7Spieler kicken"
        )));

        // Unmute
        if (isMuted) {
            // This item is placed only while the target is muted; the click handler keys on the
            // slot number, not on the item.
            inventory.setItem(14, makeItem(Material.LIME_DYE, "&aEntmuten", Arrays.asList(
                    "&7Mute aufheben"
            )));
        }

        // Unban
        if (isBanned) {
            // Like unmute, this item is placed only while the target is banned; clear() removes it
            // on the next redraw.
            inventory.setItem(15, makeItem(Material.LIME_CONCRETE, "&aEntbannen", Arrays.asList(
                    "&7Ban aufheben"
            )));
        }

        // Verlauf
        inventory.setItem(16, makeItem(Material.WRITABLE_BOOK, "&7Verlauf", Arrays.asList(
                "&7Bestrafungsverlauf ansehen"
        )));
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Matches on the target-specific title and on the staff player, so menus for different
        // targets or staff do not share clicks.
        if (!event.getView().getTitle().equals(title)) return;
        if (!event.getWhoClicked().equals(staff)) return;
        // The click is cancelled before any action, including clicks in the staff player's own
        // inventory, whose raw slots are 27 or higher and match no case.
        event.setCancelled(true);

        if (target == null) return;

        switch (event.getRawSlot()) {
            // Warns with a fixed reason; the redraw updates the warning count shown on the head in
            // slot 4.
            case 9 -> {
                // Schnell-Verwarnung
                plugin.getServer().dispatchCommand(staff, "warn " + target.getName() + " Schnelle Verwarnung via GUI");
                populate();
            }
            // The "10m" token is passed to the mute command as written; this menu does not parse
            // durations.
            case 10 -> {
                // 10 Min Mute
                plugin.getServer().dispatchCommand(staff, "mute " + target.getName() + " 10m Mute via GUI");
                populate();
            }
            // Ban and kick close the menu instead of redrawing it. Closing fires onClose, which
            // unregisters this listener.
            case 11 -> {
                // 1 Tag Ban
                plugin.getServer().dispatchCommand(staff, "ban " + target.getName() + " 1d Ban via GUI");
                staff.closeInventory();
            }
            case 12 -> {
                // Kick
                plugin.getServer().dispatchCommand(staff, "kick " + target.getName() + " Gekickt via Staff-GUI");
                staff.closeInventory();
            }
            case 14 -> {
                // Unmute
                plugin.getServer().dispatchCommand(staff, "unmute " + target.getName());
                populate();
            }
            // The redraw drops the unban item once isBanned reports false.
            case 15 -> {
                // Unban
                plugin.getServer().dispatchCommand(staff, "unban " + target.getName());
                populate();
            }
            // Closes the menu, then prints one line per record with case id, type name and reason.
            // A record shows "Aktiv" only when it is active and not expired; for example, an
            // active record past its expiry shows "Abgelaufen".
            case 16 -> {
                // Verlauf im Chat anzeigen
                staff.closeInventory();
                List<Punishment> history = plugin.getPunishmentManager().getHistory(target.getUniqueId());
                staff.sendMessage(plugin.getMessageManager().colorize("&8&m=====&r &cVerlauf: " + target.getName() + " &8&m====="));
                if (history.isEmpty()) {
                    staff.sendMessage(plugin.getMessageManager().colorize("&7Keine Bestrafungen gefunden."));
                } else {
                    for (Punishment p : history) {
                        staff.sendMessage(plugin.getMessageManager().colorize(
                                " &7[" + p.getCaseId() + "] &c" + p.getType().name() + " &8| &7" +
                                        p.getReason() + " &8| &7" + (p.isActive() && !p.isExpired() ? "&aAktiv" : "&cAbgelaufen")
                        ));
                    }
                }
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!event.getView().getTitle().equals(title)) return;
        if (!event.getPlayer().equals(staff)) return;
        // Unregistering here means a later open() call registers again and needs its own close.
        HandlerList.unregisterAll(this);
    }

    /**
     * Same builder as in the admin menu: a material without meta returns the plain item, and a
     * null lore leaves the lore unset.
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
