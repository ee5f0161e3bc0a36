/*
 * Stores purchase counts under the key "windowId:wid" and returns 0 for a missing key. updateAll
 * replaces every count of one window at once.
 */
package com.welrolor.editmode.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Кеш количеств покупок игрока на клиенте: {windowId:wid} → count.
 */
public final class ClientPurchaseCache {

    private static final Map<String, Integer> COUNTS = new HashMap<>();

    public static int get(String winId, String wid) {
        return COUNTS.getOrDefault(winId + ":" + wid, 0);
    }
    public static void set(String winId, String wid, int count) {
        COUNTS.put(winId + ":" + wid, count);
    }
    public static void updateAll(String windowId, Map<String, Integer> counts) {
        String prefix = windowId + ":";
        // For window "shop", every key starting with "shop:" is dropped before the new counts are
        // written, so wids missing from the map fall back to 0.
        COUNTS.keySet().removeIf(k -> k.startsWith(prefix));
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            COUNTS.put(prefix + e.getKey(), e.getValue());
        }
    }
    public static void clear() { COUNTS.clear(); }
}
