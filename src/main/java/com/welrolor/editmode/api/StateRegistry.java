package com.welrolor.editmode.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of NPC state names. Addons can register their own states
 * (e.g. "talk", "sleep", "boss") without modifying the core.
 *
 * The core registers built-in ones at startup:
 *   idle, walk, run, attack, hurt, death
 */
public class StateRegistry {

    // LinkedHashMap keeps registration order
    private static final Map<String, String> STATES =
            new LinkedHashMap<>();

    /** Register a state. id is the internal key; displayName defaults to id. */
    public static void register(String id) { register(id, null); }

    public static void register(String id, String displayName) {
        if (id == null || id.isEmpty()) return;
        // The first registration wins. A null displayName falls back to the id.
        STATES.putIfAbsent(id, displayName == null ? id : displayName);
    }

    public static boolean isRegistered(String id) { return STATES.containsKey(id); }

    /**
     * This is a snapshot, so ids registered later do not appear in it.
     */
    public static List<String> ids() { return Collections.unmodifiableList(new ArrayList<>(STATES.keySet())); }

    /**
     * This is a live, read-only view.
     */
    public static Map<String, String> all() { return Collections.unmodifiableMap(STATES); }

    /** Called by EditMode mod on startup to ensure the built-in states exist. */
    public static void registerDefaults() {
        // Because of putIfAbsent, display names an addon set earlier are kept, and states an addon
        // registered earlier are listed before these built-in ones.
        register("idle");
        register("walk");
        register("run");
        register("attack");
        register("hurt");
        register("death");
    }
}
