// Stand-in for Paper's scheduler (Paper is served by no reachable registry): tasks run on server ticks.
package paperhost;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class HostScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable body;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Runnable body, long delay, long period) {
            // Wie Paper: ein deaktiviertes Plugin (auch waehrend onDisable) plant keine Tasks
            if (!owner.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }

    private Task add(Plugin plugin, Runnable body, long delay, long period) {
        Task t = new Task(plugin, body, delay, period);
        tasks.add(t);
        return t;
    }

    /** One server tick: runs every task that is due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.nextRun > currentTick) continue;
            if (t.period > 0) t.nextRun += t.period; else t.cancelled = true;
            try {
                t.body.run();
            } catch (Throwable e) {
                System.out.println("Task #" + t.id + " for " + t.owner.getName() + " generated an exception");
                e.printStackTrace(System.out);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }
    /**
     * A negative period gives a timer that repeats every tick here, unlike CraftBukkit's
     * scheduler, which turns a period below zero into a task that runs once.
     */
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period)); }

    /** Runs at once on the calling thread. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // The body runs before this returns and finishes within the call, unlike Bukkit, which
        // hands it to a pool thread and returns a task that may still be running.
        Task t = new Task(plugin, task, 0, -1);
        t.cancelled = true;
        try {
            task.run();
        } catch (Throwable e) {
            System.out.println("Async task for " + plugin.getName() + " generated an exception");
            e.printStackTrace(System.out);
        }
        return t;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task t : tasks) if (t.owner == plugin) t.cancelled = true;
    }
}
