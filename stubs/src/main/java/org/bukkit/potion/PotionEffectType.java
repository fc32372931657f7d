// Stand-in for Paper's API (Paper is served by no reachable registry); only what the plug-in calls.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY") {};
    private final String name;

    protected PotionEffectType(String name) { this.name = name; }

    public String getName() { return name; }
}
