// Stand-in for Paper's world (Paper is served by no reachable registry): one flat world.
package paperhost;

import org.bukkit.Location;
import org.bukkit.World;

final class HostWorld implements World {
    /** Top block of a default flat world (grass at y -61). */
    static final int GROUND = -61;
    private final String name;
    private Location spawn;

    HostWorld(String name) {
        this.name = name;
        this.spawn = new Location(this, 0.5, GROUND + 1, 0.5);
    }

    @Override public String getName() { return name; }
    @Override public Location getSpawnLocation() { return spawn.clone(); }

    @Override
    public boolean setSpawnLocation(Location location) {
        spawn = location.clone();
        spawn.setWorld(this);
        return true;
    }

    /**
     * Always GROUND, whatever the blocks at x and z.
     */
    @Override public int getHighestBlockYAt(int x, int z) { return GROUND; }
}
