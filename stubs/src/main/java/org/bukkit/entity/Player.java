// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer {
    @Override
    String getName();
    InetSocketAddress getAddress();
    void kickPlayer(String message);
    boolean getAllowFlight();
    void setAllowFlight(boolean flight);
    boolean isFlying();
    void setFlying(boolean value);
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Plugin plugin, Player player);
    boolean canSee(Player player);
    String getPlayerListName();
    void setPlayerListName(String name);
    void playSound(Location location, Sound sound, float volume, float pitch);
    int getPing();
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
}
