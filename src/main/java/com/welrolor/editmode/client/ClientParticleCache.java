/*
 * Keeps the client's particle effects by id in insertion order. setAll replaces the whole set with
 * server data and marks each effect as server-known by copying its id into _serverId. putLocal and
 * removeLocal edit single entries without touching _serverId. uniqueId and idsSorted read the
 * current keys to suggest a free id or give an ordered list.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.particle.ParticleEffect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Клиентский кэш эффектов частиц.
 */
public final class ClientParticleCache {

    private static final Map<String, ParticleEffect> EFFECTS = new LinkedHashMap<>();

    private ClientParticleCache() {}

    /**
     * Заменить всё содержимое.
     */
    public static void setAll(Map<String, ParticleEffect> newMap) {
        // The cache is cleared first, so a null map leaves it empty.
        EFFECTS.clear();
        if (newMap == null) return;
        // При получении с сервера — копируем id эффектов как серверные.
        for (Map.Entry<String, ParticleEffect> entry : newMap.entrySet()) {
            ParticleEffect e = entry.getValue();
            if (e == null) continue;
            // Entries are stored under the map key, not e.id, but _serverId records e.id as it was
            // at receipt.
            e._serverId = e.id;
            EFFECTS.put(entry.getKey(), e);
        }
    }

    public static Collection<ParticleEffect> all() {
        // Returns the live values view, so later edits show through it.
        return EFFECTS.values();
    }

    public static ParticleEffect get(String id) {
        return EFFECTS.get(id);
    }

    public static boolean exists(String id) {
        return EFFECTS.containsKey(id);
    }

    public static void putLocal(ParticleEffect effect) {
        // The effect is keyed by its own id, and a null effect or id is ignored.
        if (effect == null || effect.id == null) return;
        EFFECTS.put(effect.id, effect);
    }

    public static void removeLocal(String id) {
        EFFECTS.remove(id);
    }

    public static void clear() {
        EFFECTS.clear();
    }

    public static String uniqueId(String base) {
        // Appends the first free numeric suffix. If "fire" and "fire_1" both exist, the result is
        // "fire_2".
        if (!EFFECTS.containsKey(base)) return base;
        int i = 1;
        while (EFFECTS.containsKey(base + "_" + i)) i++;
        return base + "_" + i;
    }

    /** Список id — отсортирован. */
    public static List<String> idsSorted() {
        // The list is a copy sorted in natural String order, so callers may change it freely.
        List<String> list = new ArrayList<>(EFFECTS.keySet());
        Collections.sort(list);
        return list;
    }
}
