/*
 * In-memory, per-player overrides for individual HUD elements, keyed by player UUID and then
 * element id. Setters create entries as needed. A null field in an Override means that property is
 * not overridden.
 */
package com.welrolor.editmode.hud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HudPlayerState {
    /**
     * Boxed types let null mean "unset", distinct from false or 0.
     */
    public static class Override {
        public Boolean visible;
        public String text;
        public Double value;
        public String color;
    }

    private static final Map<UUID, Map<String, Override>> OVERRIDES = new HashMap<>();

    /**
     * Creates both map levels on demand, so setters accept any player or element id; ids aren't
     * checked against HudManager.
     */
    private static Override getOrCreate(UUID uuid, String id) {
        return OVERRIDES.computeIfAbsent(uuid, k -> new HashMap<>())
                .computeIfAbsent(id, k -> new Override());
    }

    public static void show(UUID uuid, String id) { getOrCreate(uuid, id).visible = true; }
    public static void hide(UUID uuid, String id) { getOrCreate(uuid, id).visible = false; }
    public static void setText(UUID uuid, String id, String text) { getOrCreate(uuid, id).text = text; }
    public static void setValue(UUID uuid, String id, double v) { getOrCreate(uuid, id).value = v; }
    public static void setColor(UUID uuid, String id, String c) { getOrCreate(uuid, id).color = c; }

    /**
     * Removes every override for one element. The setters, by contrast, change a single field and
     * leave the others as they are.
     */
    public static void reset(UUID uuid, String id) {
        Map<String, Override> m = OVERRIDES.get(uuid);
        if (m != null) m.remove(id);
    }

    public static void clear(UUID uuid) { OVERRIDES.remove(uuid); }
    public static void clearAll() { OVERRIDES.clear(); }

    /**
     * Unlike the setters, this creates nothing; it returns null when this player has no override
     * for the element.
     */
    public static Override get(UUID uuid, String id) {
        Map<String, Override> m = OVERRIDES.get(uuid);
        return m == null ? null : m.get(id);
    }
}
