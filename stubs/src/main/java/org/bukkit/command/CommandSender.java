// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import org.bukkit.Server;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    String getName();
    Server getServer();
    boolean hasPermission(String name);
    boolean isOp();
    void setOp(boolean value);
}
