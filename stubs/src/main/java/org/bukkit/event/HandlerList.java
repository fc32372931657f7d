// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit.event;

import org.bukkit.Bukkit;
import paperhost.HostPluginManager;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        ((HostPluginManager) Bukkit.getPluginManager()).unregister(listener);
    }
}
