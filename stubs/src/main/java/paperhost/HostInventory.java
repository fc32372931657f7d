// Stand-in for Paper's inventories (Paper is served by no reachable registry): slots holding items.
package paperhost;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HostInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final String title;

    HostInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }
    /**
     * The slot holds the given ItemStack object itself, so later changes to it show in the
     * inventory. Bukkit's server stores a copy on set.
     */
    @Override public void setItem(int index, ItemStack item) { items[index] = item; }
    @Override public ItemStack[] getContents() { return items.clone(); }
    @Override public void clear() { java.util.Arrays.fill(items, null); }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + items.length + " or less");
        clear();
        System.arraycopy(contents, 0, items, 0, contents.length);
    }

    @Override public InventoryHolder getHolder() { return holder; }

    static final class OfPlayer extends HostInventory implements PlayerInventory {
        OfPlayer(HumanEntity holder, int size, String title) { super(holder, size, title); }

        @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
    }

    record View(Inventory getTopInventory, Inventory getBottomInventory, HumanEntity getPlayer, String getTitle) implements InventoryView {}
}
