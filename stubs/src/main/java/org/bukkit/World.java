// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit;

public interface World {
    String getName();
    Location getSpawnLocation();
    boolean setSpawnLocation(Location location);
    int getHighestBlockYAt(int x, int z);
}
