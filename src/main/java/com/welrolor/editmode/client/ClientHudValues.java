/*
 * Client store of HUD text values by id, with a default for ids that are not present.
 */
package com.welrolor.editmode.client;

import java.util.HashMap;
import java.util.Map;

public class ClientHudValues {
    private static Map<String, String> values = new HashMap<>();

    public static void update(Map<String, String> newValues) {
        // Merges the new values into the store. Ids not in the update keep their old values until
        // clear is called.
        values.putAll(newValues);
    }

    public static String get(String id, String def) {
        return values.getOrDefault(id, def);
    }

    public static void clear() { values.clear(); }
}
