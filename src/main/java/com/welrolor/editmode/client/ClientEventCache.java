/*
 * Client copy of the event triggers by id, keeping insertion order. Each update swaps in a fresh
 * copy. getAll returns the live map.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.event.EventTrigger;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientEventCache {
    private static Map<String, EventTrigger> triggers = new LinkedHashMap<>();

    public static void update(Map<String, EventTrigger> newTriggers) {
        triggers = new LinkedHashMap<>(newTriggers);
    }

    public static Map<String, EventTrigger> getAll() { return triggers; }
    public static EventTrigger get(String id) { return triggers.get(id); }
}
