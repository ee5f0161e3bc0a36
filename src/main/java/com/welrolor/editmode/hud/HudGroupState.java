/*
 * In-memory, per-player visibility flags for HUD groups, keyed by player UUID and then group name.
 * They are not persisted, and a group with no flag counts as visible.
 */
package com.welrolor.editmode.hud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HudGroupState {
    private static final Map<UUID, Map<String, Boolean>> GROUPS = new HashMap<>();

    public static void set(UUID uuid, String group, boolean visible) {
        GROUPS.computeIfAbsent(uuid, k -> new HashMap<>()).put(group, visible);
    }

    /**
     * Returns null when nothing was set, which is different from an explicit false.
     */
    public static Boolean get(UUID uuid, String group) {
        Map<String, Boolean> m = GROUPS.get(uuid);
        return m == null ? null : m.get(group);
    }

    public static boolean isVisible(UUID uuid, String group) {
        Boolean v = get(uuid, group);
        // No entry gives null, which counts as visible; only an explicit false hides a group.
        return v == null || v;
    }

    /**
     * clear removes one player's flags, and clearAll removes everyone's.
     */
    public static void clear(UUID uuid) { GROUPS.remove(uuid); }
    public static void clearAll() { GROUPS.clear(); }
}
