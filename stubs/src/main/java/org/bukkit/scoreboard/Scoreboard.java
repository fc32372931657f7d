// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, Criteria criteria, String displayName);
    Objective getObjective(String name);
    Objective getObjective(DisplaySlot slot);
    Team getTeam(String teamName);
    Team registerNewTeam(String name);
    Set<Team> getTeams();
    void resetScores(String entry);
}
