// Stand-in for Paper's scoreboards (Paper is served by no reachable registry): they hold what is set.
package paperhost;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.kyori.adventure.text.Component;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

final class HostScoreboards {
    private HostScoreboards() {}

    static final class Manager implements ScoreboardManager {
        private final Board main = new Board();

        @Override public Scoreboard getMainScoreboard() { return main; }
        @Override public Scoreboard getNewScoreboard() { return new Board(); }
    }

    static final class Board implements Scoreboard {
        final Map<String, Obj> objectives = new LinkedHashMap<>();
        final Map<String, Tm> teams = new LinkedHashMap<>();

        @Override
        public Objective registerNewObjective(String name, Criteria criteria, String displayName) {
            if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            Obj o = new Obj(this, name, displayName);
            objectives.put(name, o);
            return o;
        }

        @Override public Objective getObjective(String name) { return objectives.get(name); }

        @Override
        public Objective getObjective(DisplaySlot slot) {
            for (Obj o : objectives.values()) if (o.slot == slot) return o;
            return null;
        }

        @Override public Team getTeam(String teamName) { return teams.get(teamName); }

        @Override
        public Team registerNewTeam(String name) {
            if (teams.containsKey(name)) throw new IllegalArgumentException("Team by that name already exists");
            Tm t = new Tm(this, name);
            teams.put(name, t);
            return t;
        }

        @Override public Set<Team> getTeams() { return new LinkedHashSet<>(teams.values()); }

        @Override
        public void resetScores(String entry) {
            for (Obj o : objectives.values()) o.scores.remove(entry);
        }

        /** Sidebar lines, highest score first: team prefix + entry + suffix. */
        List<String> sidebar() {
            List<String> lines = new ArrayList<>();
            Obj o = (Obj) getObjective(DisplaySlot.SIDEBAR);
            if (o == null) return lines;
            List<Sc> sorted = new ArrayList<>(o.scores.values());
            sorted.sort(Comparator.comparingInt((Sc s) -> -s.score).thenComparing(s -> s.entry));
            for (Sc s : sorted) {
                Tm t = null;
                for (Tm team : teams.values()) if (team.entries.contains(s.entry)) t = team;
                lines.add(t == null ? s.entry : t.prefix + s.entry + t.suffix);
            }
            return lines;
        }
    }

    static final class Obj implements Objective {
        final Board board;
        final String name;
        String displayName;
        DisplaySlot slot;
        final Map<String, Sc> scores = new LinkedHashMap<>();

        Obj(Board board, String name, String displayName) {
            this.board = board;
            this.name = name;
            this.displayName = displayName;
        }

        @Override public String getName() { return name; }
        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String displayName) { this.displayName = displayName; }
        @Override public DisplaySlot getDisplaySlot() { return slot; }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            for (Obj o : board.objectives.values()) if (o.slot == slot && slot != null) o.slot = null;
            this.slot = slot;
        }

        @Override public Score getScore(String entry) { return scores.containsKey(entry) ? scores.get(entry) : new Sc(this, entry); }
        /**
         * Calls on an unregistered objective keep working in this stub, unlike Bukkit, which
         * throws IllegalStateException on them.
         */
        @Override public void unregister() { board.objectives.remove(name); }
    }

    static final class Sc implements Score {
        final Obj objective;
        final String entry;
        int score;

        Sc(Obj objective, String entry) {
            this.objective = objective;
            this.entry = entry;
        }

        @Override public String getEntry() { return entry; }
        @Override public int getScore() { return score; }
        @Override public boolean isScoreSet() { return objective.scores.get(entry) == this; }

        @Override
        public void setScore(int score) {
            this.score = score;
            objective.scores.put(entry, this);
        }
    }

    static final class Tm implements Team {
        final Board board;
        final String name;
        String prefix = "", suffix = "";
        final Set<String> entries = new LinkedHashSet<>();

        Tm(Board board, String name) {
            this.board = board;
            this.name = name;
        }

        @Override public String getName() { return name; }
        @Override public String getPrefix() { return prefix; }
        @Override public void setPrefix(String prefix) { this.prefix = prefix; }
        @Override public String getSuffix() { return suffix; }
        @Override public void setSuffix(String suffix) { this.suffix = suffix; }
        @Override public Component prefix() { return Component.text(prefix); }
        /**
         * Only the plain text content is kept, so colours, decorations and non-text components are
         * lost, unlike Paper, which stores the component as given.
         */
        @Override public void prefix(Component prefix) { this.prefix = HostServer.plain(prefix); }
        @Override public Component suffix() { return Component.text(suffix); }
        @Override public void suffix(Component suffix) { this.suffix = HostServer.plain(suffix); }

        @Override
        public void addEntry(String entry) {
            for (Tm t : board.teams.values()) t.entries.remove(entry);
            entries.add(entry);
        }

        @Override public boolean removeEntry(String entry) { return entries.remove(entry); }
        @Override public boolean hasEntry(String entry) { return entries.contains(entry); }
        @Override public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
        /**
         * Calls on an unregistered team keep working in this stub, unlike Bukkit, which throws
         * IllegalStateException on them.
         */
        @Override public void unregister() { board.teams.remove(name); }
    }
}
