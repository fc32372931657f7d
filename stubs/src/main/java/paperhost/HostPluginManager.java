// Stand-in for Paper's plug-in manager (Paper is served by no reachable registry): event dispatch by priority.
package paperhost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class HostPluginManager implements PluginManager {
    private record Handler(Listener listener, Plugin plugin, Method method, Class<?> type, EventHandler info) {}

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * No check that the plugin is enabled here, unlike Bukkit, which throws
     * IllegalPluginAccessException when a disabled plugin registers listeners.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new HashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(listener, plugin, m, m.getParameterTypes()[0], info));
        }
    }

    public void unregister(Listener listener) { handlers.removeIf(h -> h.listener == listener); }

    @Override
    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>();
        for (Handler h : handlers) if (h.type.isInstance(event)) list.add(h);
        list.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : list) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass event " + event.getEventName() + " to " + h.plugin.getName());
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        // No PluginDisableEvent is fired here, unlike Bukkit, which calls it before the plugin's
        // onDisable runs.
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            System.out.println("Error occurred while disabling " + plugin.getName());
            t.printStackTrace(System.out);
        }
        handlers.removeIf(h -> h.plugin == plugin);
        ((HostServer) plugin.getServer()).scheduler.cancelTasks(plugin);
    }
}
