package com.welrolor.editmode.client;

import com.welrolor.editmode.sound.SoundPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Клиентский кеш всех точек звука.
 */
public class ClientSoundPointsCache {

    private static final Map<String, SoundPoint> points = new ConcurrentHashMap<>();

    /** Заменить весь список точек */
    public static void setAll(List<SoundPoint> list) {
        // Replaces all points. Null points and points without an id are skipped, and a duplicate
        // id keeps the last one.
        points.clear();
        if (list != null) {
            for (SoundPoint p : list) {
                if (p != null && p.id != null) points.put(p.id, p);
            }
        }
    }

    /** Получить точку по id */
    public static SoundPoint get(String id) {
        return points.get(id);
    }

    /** Все точки в виде коллекции */
    public static Collection<SoundPoint> getAll() {
        // A live view of the map values; getAllList gives a snapshot copy instead.
        return points.values();
    }

    /** Все точки в виде списка (копия) */
    public static List<SoundPoint> getAllList() {
        return new ArrayList<>(points.values());
    }

    public static boolean exists(String id) {
        return points.containsKey(id);
    }

    /**
     * Точки, в которых используется данный звук.
     */
    public static List<SoundPoint> getBySound(String soundId) {
        // Scans every point. The result is a new list, empty when no point uses the sound.
        List<SoundPoint> out = new ArrayList<>();
        for (SoundPoint p : points.values()) {
            if (p.hasSound(soundId)) out.add(p);
        }
        return out;
    }

    public static void clear() {
        points.clear();
    }
}
