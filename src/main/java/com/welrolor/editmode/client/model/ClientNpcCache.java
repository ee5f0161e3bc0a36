/*
 * Stores NPC data by id in insertion order; replaceAll swaps in a full set, while mergeAll adds
 * entries or overwrites existing ones.
 */
package com.welrolor.editmode.client.model;

import com.welrolor.editmode.entity.NpcData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端 NPC 缓存，保持插入顺序。
 */
public class ClientNpcCache {
    public static final Map<String, NpcData> NPCS = new LinkedHashMap<>();

    public static NpcData get(String id) { return NPCS.get(id); }
    public static boolean exists(String id) { return NPCS.containsKey(id); }
    /**
     * Returns the live map rather than a copy.
     */
    public static Map<String, NpcData> all() { return NPCS; }

    public static void replaceAll(Map<String, NpcData> data) {
        NPCS.clear();
        NPCS.putAll(data);
    }

    public static void mergeAll(Map<String, NpcData> add) {
        // An id already present keeps its original place in the order, and only its value changes.
        NPCS.putAll(add);
    }

    public static void clear() { NPCS.clear(); }
}
