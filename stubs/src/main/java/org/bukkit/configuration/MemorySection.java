// Stand-in for Paper's API (org.bukkit.configuration), since Paper is served by no reachable registry.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Abschnitt über einer Map in Einfügereihenfolge; Pfade werden an '.' geteilt. */
public class MemorySection implements ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection sub) {
                for (String k : sub.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection sub ? sub : null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        String[] keys = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object sub = section.map.get(keys[i]);
            if (!(sub instanceof MemorySection)) section.map.put(keys[i], sub = new MemorySection());
            section = (MemorySection) sub;
        }
        MemorySection created = new MemorySection();
        section.map.put(keys[keys.length - 1], created);
        return created;
    }

    /**
     * Bukkit passes the root's default value for the path here, so a missing path falls back to
     * the defaults section. This stub has no defaults and passes null, so the one-argument typed
     * getters fall back only to 0, false or null.
     */
    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        String[] keys = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.map.get(keys[i]) instanceof MemorySection sub)) return def;
            section = sub;
        }
        Object val = section.map.get(keys[keys.length - 1]);
        return val != null ? val : def;
    }

    /**
     * Unlike Bukkit, which stores a Map or section given here as that same object, this stub
     * stores a newly built section copy, so later changes to the passed object do not show here.
     */
    @Override
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        MemorySection section = this;
        if (dot >= 0) {
            Object sub = get(path.substring(0, dot));
            if (!(sub instanceof MemorySection)) {
                if (value == null) return;
                sub = createSection(path.substring(0, dot));
            }
            section = (MemorySection) sub;
        }
        String key = path.substring(dot + 1);
        if (value == null) {
            section.map.remove(key);
            return;
        }
        // Maps und Sections werden als (kopierte) Section abgelegt
        if (value instanceof ConfigurationSection cs) {
            MemorySection copy = new MemorySection();
            for (String k : cs.getKeys(false)) copy.set(k, cs.get(k));
            value = copy;
        } else if (value instanceof Map<?, ?> m) {
            MemorySection copy = new MemorySection();
            m.forEach((k, v) -> copy.set(String.valueOf(k), v));
            value = copy;
        }
        section.map.put(key, value);
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, 0L);
    }

    @Override
    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path) instanceof List<?> list ? list : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return result;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                result.add(String.valueOf(o));
            }
        }
        return result;
    }
}
