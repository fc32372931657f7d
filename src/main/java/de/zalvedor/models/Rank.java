/*
 * Immutable value for one rank. It holds the rank's lower-case key, its display name, prefix and
 * suffix as RankManager colour-translated them, and the weight RankManager uses to order ranks
 * highest first.
 */
package de.zalvedor.models;

/**
 * Ein Rang aus ranks.yml; name ist der Schlüssel dort (klein geschrieben).
 */
public class Rank {

    private final String name;
    private final String displayName;
    private final String prefix;
    private final String suffix;
    private final int weight;

    public Rank(String name, String displayName, String prefix, String suffix, int weight) {
        this.name = name;
        this.displayName = displayName;
        this.prefix = prefix;
        this.suffix = suffix;
        this.weight = weight;
    }

    public String getName()        { return name; }
    public String getDisplayName() { return displayName; }
    public String getPrefix()      { return prefix; }
    public String getSuffix()      { return suffix; }
    public int getWeight()         { return weight; }
}
