package com.welrolor.editmode.client;

import com.welrolor.editmode.zone.Zone;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ClientZoneCache {

    private static Map<String, Zone> zones = new LinkedHashMap<>();

    // Множество зон, вручную помеченных как «видимые» в редакторе
    private static final Set<String> visible = new HashSet<>();
    /**
     * Explicit hides. These override both showAll and visible.
     */
    private static final Set<String> hidden = new HashSet<>();

    // Флаг режима «показать все зоны».
    private static boolean showAll = false;

    public static void update(Map<String, Zone> newZones) {
        zones = new LinkedHashMap<>(newZones);
    }

    public static Map<String, Zone> getAll()          { return zones; }
    public static Zone              get(String name)  { return zones.get(name); }

    /** Зона видима, если не скрыта явно и либо включён showAll-режим, либо она добавлена в visible. */
    public static boolean isVisible(String name) {
        if (hidden.contains(name)) return false;
        if (showAll) return true;
        // By default, with showAll off, a zone is hidden until it is toggled on.
        return visible.contains(name);
    }

    /** Включить/выключить зону в режиме ручной видимости в редакторе. */
    public static void toggleVisible(String name) {
        // Example: under showAll, toggling a shown zone adds it to hidden; toggling it again moves
        // it back to visible.
        if (isVisible(name)) {
            visible.remove(name);
            hidden.add(name);
        } else {
            hidden.remove(name);
            visible.add(name);
        }
    }

    /**
     * Переключить showAll-режим.
     */
    public static void setShowAll(boolean b) {
        showAll = b;
        if (b) {
            // Turning showAll on discards manual choices. Turning it off afterwards leaves every
            // zone hidden until toggled.
            visible.clear();
            hidden.clear();
        }
    }

    public static boolean isShowAll() { return showAll; }

    /** Сбрасывает ручную видимость и showAll-режим. */
    public static void clearVisible() {
        visible.clear();
        hidden.clear();
        showAll = false;
    }
}
