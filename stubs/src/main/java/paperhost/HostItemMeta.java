// Stand-in for Paper's item meta (Paper is served by no reachable registry).
package paperhost;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.meta.ItemMeta;

public class HostItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    /**
     * An empty list is kept here and given back by getLore. The server stores null for it instead.
     */
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public HostItemMeta clone() {
        HostItemMeta copy = new HostItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        return copy;
    }
}
