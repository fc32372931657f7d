// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit.scoreboard;

public interface Objective {
    String getName();
    String getDisplayName();
    void setDisplayName(String displayName);
    DisplaySlot getDisplaySlot();
    void setDisplaySlot(DisplaySlot slot);
    Score getScore(String entry);
    void unregister();
}
