// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP }
