// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit;

public enum Material {
    AIR, BARRIER, BLACK_STAINED_GLASS_PANE, COMMAND_BLOCK, COMPARATOR, FEATHER, GOLD_INGOT, GRAY_DYE, GREEN_CONCRETE,
    LIME_CONCRETE, LIME_DYE, ORANGE_DYE, PAPER, PLAYER_HEAD, RED_CONCRETE, RED_DYE, RED_STAINED_GLASS_PANE,
    WRITABLE_BOOK, YELLOW_DYE
}
