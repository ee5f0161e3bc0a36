/*
 * Keeps a client map from window id to CustomWindow. update replaces the whole map and stamps each
 * window's blocked flag from the given id set. The other methods only read it.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.WindowTrigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Клиентский кеш кастомных окон и набора id-шников, заблокированных для текущего игрока.
 */
public final class ClientCustomWindowCache {

    private static final Map<String, CustomWindow> WINDOWS = new ConcurrentHashMap<>();

    public static void update(List<CustomWindow> list, Set<String> blockedIds) {
        WINDOWS.clear();
        for (CustomWindow w : list) {
            // The flag is written onto the passed objects themselves; if two windows share an id,
            // the later one replaces the earlier.
            w.blocked = blockedIds.contains(w.id);
            WINDOWS.put(w.id, w);
        }
    }

    public static CustomWindow get(String id) { return WINDOWS.get(id); }
    public static Collection<CustomWindow> all() { return WINDOWS.values(); }
    public static boolean exists(String id) { return WINDOWS.containsKey(id); }
    /**
     * An id missing from the map counts as blocked.
     */
    public static boolean isBlocked(String id) {
        CustomWindow w = WINDOWS.get(id);
        return w == null || w.blocked;
    }

    /** Все окна, чей триггер совпадает с keyCode. */
    public static List<CustomWindow> findForKey(int keyCode) {
        List<CustomWindow> out = new ArrayList<>();
        for (CustomWindow w : WINDOWS.values()) {
            WindowTrigger t = w.trigger;
            if (t == null) continue;
            if (!t.isKeyMatch(keyCode)) continue;
            out.add(w);
        }
        // Детерминированный порядок по id.
        out.sort(Comparator.comparing(w -> w.id));
        return out;
    }

    public static void clear() { WINDOWS.clear(); }
}
