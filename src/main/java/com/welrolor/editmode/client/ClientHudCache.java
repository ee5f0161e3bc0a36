/*
 * Client copy of HUD elements by id, keeping insertion order. Each update replaces the whole copy.
 * getAll returns the live map.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.hud.HudElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientHudCache {
    private static Map<String, HudElement> elements = new LinkedHashMap<>();

    public static void update(Map<String, HudElement> newElements) {
        elements = new LinkedHashMap<>(newElements);
    }

    public static Map<String, HudElement> getAll() { return elements; }
    public static HudElement get(String id) { return elements.get(id); }
}
