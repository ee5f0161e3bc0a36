/*
 * Keeps sound points in a static, insertion-ordered map keyed by id and persists them as one
 * pretty-printed JSON object in sound_points.json. load must run first: it clears the map, records
 * the path that save reuses, then reads, sanitises and indexes each entry. save does nothing until
 * load has set the path, and clear resets it. get and the query methods hand out the stored
 * objects, so edits to them change the map's state without a put.
 */
package com.welrolor.editmode.sound;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SoundPointManager {

    /**
     * Lowercase letters, digits and underscore only, which is the character set sanitizeId
     * produces.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^[a-z0-9_]+$");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Shared by every caller. Insertion order is kept, so save writes points in the order they
     * were added.
     */
    private static final Map<String, SoundPoint> points = new LinkedHashMap<>();
    private static Path jsonFile;

    public static void load(Path worldEditModeDir) {
        points.clear();
        jsonFile = worldEditModeDir.resolve("sound_points.json");
        // A missing file leaves the map empty with the path set, so the next save creates the
        // file.
        if (!Files.exists(jsonFile)) return;

        try (Reader r = Files.newBufferedReader(jsonFile)) {
            Map<String, SoundPoint> loaded = GSON.fromJson(r,
                    new TypeToken<LinkedHashMap<String, SoundPoint>>() {}.getType());
            if (loaded == null) return;
            for (Map.Entry<String, SoundPoint> e : loaded.entrySet()) {
                SoundPoint p = e.getValue();
                if (p == null) continue;
                // An entry without an id takes its map key. Each point is then stored under its
                // own id, so a key that differs from a non-empty id is dropped.
                if (p.id == null || p.id.isEmpty()) p.id = e.getKey();
                p.sanitize();
                points.put(p.id, p);
            }
        } catch (Exception ex) {
            // Any read or parse failure is logged and the file goes to DataFiles.keepBroken.
            // Points stored before the failure stay in the map.
            EditMode.LOGGER.error("[SoundPointManager] Ошибка чтения", ex);
            DataFiles.keepBroken(jsonFile);
        }
    }

    public static void save() {
        if (jsonFile == null) return;
        try {
            // Creates the parent folder so the first save into a new world folder succeeds.
            Files.createDirectories(jsonFile.getParent());
            try (Writer w = Files.newBufferedWriter(jsonFile)) {
                GSON.toJson(points, w);
            }
        } catch (IOException e) {
            EditMode.LOGGER.error("[SoundPointManager] Ошибка сохранения", e);
        }
    }

    public static void clear() { points.clear(); jsonFile = null; }

    public static SoundPoint get(String id) { return points.get(id); }
    /**
     * Read-only view over the live values, so it reflects later changes. getAllList returns a
     * snapshot copy instead.
     */
    public static Collection<SoundPoint> getAll() { return Collections.unmodifiableCollection(points.values()); }
    public static List<SoundPoint> getAllList() { return new ArrayList<>(points.values()); }
    public static boolean exists(String id) { return points.containsKey(id); }

    public static void put(SoundPoint p) {
        // A null id is dropped silently. An empty id becomes "point" through sanitize, and an
        // existing point with the same id is replaced.
        if (p == null || p.id == null) return;
        p.sanitize();
        points.put(p.id, p);
    }

    public static void remove(String id) { points.remove(id); }

    public static List<SoundPoint> getBySound(String soundId) {
        List<SoundPoint> out = new ArrayList<>();
        for (SoundPoint p : points.values()) if (p.hasSound(soundId)) out.add(p);
        return out;
    }

    public static List<SoundPoint> getAutoPlayPoints() {
        List<SoundPoint> out = new ArrayList<>();
        for (SoundPoint p : points.values()) if (p.autoPlay) out.add(p);
        return out;
    }

    /**
     * Strips the sound from every point and deletes points left with no sounds, including ones
     * that were already empty. Removal goes through the iterator so the map is not changed
     * mid-loop.
     */
    public static void removeBySound(String soundId) {
        Iterator<Map.Entry<String, SoundPoint>> it = points.entrySet().iterator();
        while (it.hasNext()) {
            SoundPoint p = it.next().getValue();
            p.removeSound(soundId);
            if (p.soundIds.isEmpty()) it.remove();
        }
    }

    public static String sanitizeId(String raw) {
        if (raw == null) return "";
        String s = raw.toLowerCase(Locale.ROOT).trim();
        // "  My Sound!! " becomes "my sound!!" after trim, then "my_sound__", then "my_sound_",
        // then "my_sound". Input with no valid characters yields an empty string, which isValidId
        // rejects.
        s = s.replaceAll("[^a-z0-9_]", "_").replaceAll("_+", "_").replaceAll("^_+|_+$", "");
        // The cut happens after collapsing, so it can leave a trailing underscore, which isValidId
        // still accepts.
        if (s.length() > 64) s = s.substring(0, 64);
        return s;
    }

    public static boolean isValidId(String id) {
        return id != null && !id.isEmpty() && id.length() <= 64 && ID_PATTERN.matcher(id).matches();
    }

    public static Path getJsonFile() { return jsonFile; }
}
