/*
 * Client copy of boolean game rules. Any rule missing from the last update reads as the caller's
 * default.
 */
package com.welrolor.editmode.client;

import java.util.HashMap;
import java.util.Map;

public class ClientGameRulesCache {
    private static final Map<String, Boolean> CACHE = new HashMap<>();
    public static void update(Map<String, Boolean> rules) {
        // Clearing first means rules left out of an update fall back to their defaults.
        CACHE.clear();
        CACHE.putAll(rules);
    }
    public static boolean get(String ruleName, boolean defaultValue) {
        return CACHE.getOrDefault(ruleName, defaultValue);
    }
}
