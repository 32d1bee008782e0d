/*
 * Maps each ConfigItem class to a file path and to a cache of its items keyed by id. load
 * registers a path and drops the cache. get and getAll go through getItems, which parses the file
 * on first use and passes each record to add, where the item is built by reflection.
 */
package per.sunmes.lesrb.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import per.sunmes.lesrb.config.ConfigItem;

/**
 * Data files of records: records are separated by blank lines, each line of a record is
 * key=value, and lines starting with # are comments. Each record becomes one item, kept by its id.
 */
public final class DataManager {
    /**
     * When true, load reads the file at once; else it is read on first use.
     */
    public static boolean autoLoad;

    private static final Map<Class<?>, String> paths = new HashMap<>();
    private static final Map<Class<?>, TreeMap<Integer, ConfigItem>> items = new HashMap<>();

    /**
     * Registering a type again replaces its path and forces the next access to parse the file
     * again.
     */
    public static void load(Class<? extends ConfigItem> type, String path) {
        paths.put(type, path);
        items.remove(type);
        if (autoLoad) {
            getItems(type);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigItem> T get(Class<T> type, int id) {
        return (T) getItems(type).get(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigItem> List<T> getAll(Class<T> type) {
        return new ArrayList<>((java.util.Collection<T>) getItems(type).values());
    }

    /**
     * A type with no registered path is cached as an empty map, so get returns null for it until
     * load is called for that type.
     */
    private static TreeMap<Integer, ConfigItem> getItems(Class<?> type) {
        TreeMap<Integer, ConfigItem> map = items.get(type);
        if (map == null) {
            map = new TreeMap<>();
            String path = paths.get(type);
            if (path != null) {
                Map<String, String> record = new HashMap<>();
                // The two appended newlines close the last record even without a trailing blank
                // line, and limit -1 keeps the trailing empty strings. For example, "id=1\nname=a"
                // splits into "id=1", "name=a", "", "", and the first "" adds the record.
                for (String line : (ResourceManager.readText(path) + "\n\n").split("\r?\n", -1)) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        add(type, record, map);
                        record = new HashMap<>();
                    } else if (!line.startsWith("#") && line.indexOf('=') > 0) {
                        // Only the first '=' splits the line, so "a=b=c" gives key a and value
                        // b=c.
                        int eq = line.indexOf('=');
                        record.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
            items.put(type, map);
        }
        return map;
    }

    private static void add(Class<?> type, Map<String, String> record, Map<Integer, ConfigItem> map) {
        if (record.isEmpty()) {
            return;
        }
        try {
            ConfigItem item = (ConfigItem) type.newInstance();
            // Records whose load returns false are dropped. A later item with an id already in the
            // map replaces the earlier one.
            if (item.load(record)) {
                map.put(item.getId(), item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // newInstance needs an accessible no-argument constructor. Without one, parsing stops
            // with this exception instead of skipping the record.
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
