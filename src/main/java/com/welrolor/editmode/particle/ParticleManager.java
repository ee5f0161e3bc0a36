/*
 * Keeps the world's particle presets in a static insertion-ordered map keyed by preset id, and
 * reads and writes them as an "effects" array in editmode/particles.json. load replaces the map's
 * contents from that file, skipping entries that fail to parse or lack an id. save writes every
 * preset plus a version field. put, load and save each call clamp, so stored values stay within
 * the preset's ranges.
 */
package com.welrolor.editmode.particle;

import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Хранилище пресетов частиц — particles.json в папке мира.
 */
public final class ParticleManager {

    private static final Logger LOG = LoggerFactory.getLogger("EditMode/Particles");
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Insertion order drives getAll, snapshotMap and save; putting an existing id again replaces
     * the value but keeps its original position, while idsSorted gives alphabetical order instead.
     */
    private static final Map<String, ParticleEffect> EFFECTS = new LinkedHashMap<>();

    private ParticleManager() {}

    // ── Путь к файлу ─────────────────────────────────────────
    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode").resolve("particles.json");
    }

    // ── Доступ ───────────────────────────────────────────────
    public static Collection<ParticleEffect> getAll()      { return EFFECTS.values(); }
    public static ParticleEffect get(String id)            { return EFFECTS.get(id); }
    public static boolean exists(String id)                { return EFFECTS.containsKey(id); }
    /**
     * The caller's object itself is clamped in place and stored, replacing any preset with the
     * same id.
     */
    public static void put(ParticleEffect effect)          { effect.clamp(); EFFECTS.put(effect.id, effect); }
    public static boolean remove(String id)                { return EFFECTS.remove(id) != null; }
    public static void clear()                             { EFFECTS.clear(); }
    public static List<String> idsSorted()                 {
        // Sorting a copy of the keys leaves the map's own order untouched.
        List<String> list = new ArrayList<>(EFFECTS.keySet());
        Collections.sort(list);
        return list;
    }

    public static LinkedHashMap<String, ParticleEffect> snapshotMap() {
        // Keys are re-read from each preset's current id, so the snapshot is a separate map over
        // the same preset objects; changing the map does not touch the store.
        LinkedHashMap<String, ParticleEffect> map = new LinkedHashMap<>();
        for (ParticleEffect e : EFFECTS.values()) map.put(e.id, e);
        return map;
    }

    /**
     * Appends the first free numeric suffix: with "fire" and "fire_1" taken, "fire" yields
     * "fire_2".
     */
    public static String uniqueId(String base) {
        if (!EFFECTS.containsKey(base)) return base;
        int i = 1;
        while (EFFECTS.containsKey(base + "_" + i)) i++;
        return base + "_" + i;
    }

    // ── I/O ──────────────────────────────────────────────────
    public static void load(MinecraftServer server) {
        // Clearing first means a missing or unreadable file leaves an empty store rather than
        // presets from a previous world.
        EFFECTS.clear();
        Path f = file(server);
        if (!Files.exists(f)) {
            LOG.info("[EditMode] particles.json не найден, стартуем с пустого списка");
            return;
        }
        try (Reader r = Files.newBufferedReader(f)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // A root without "effects" loads zero presets; the "version" field written by save is
            // not read back.
            JsonArray arr = root.has("effects") ? root.getAsJsonArray("effects") : new JsonArray();
            for (JsonElement el : arr) {
                // Per-entry try, so one malformed preset only logs a warning and the rest still
                // load.
                try {
                    ParticleEffect e = GSON.fromJson(el, ParticleEffect.class);
                    // Entries with a null or empty id are dropped silently; for duplicate ids the
                    // later entry wins.
                    if (e != null && e.id != null && !e.id.isEmpty()) {
                        e.clamp();
                        EFFECTS.put(e.id, e);
                    }
                } catch (Exception ex) {
                    LOG.warn("[EditMode] Ошибка чтения пресета частиц: {}", ex.getMessage());
                }
            }
            LOG.info("[EditMode] Загружено {} пресетов частиц", EFFECTS.size());
        } catch (IOException | RuntimeException e) {
            LOG.error("[EditMode] Не удалось прочитать particles.json", e);
            // A file that cannot be read or parsed as a whole is handed to DataFiles.keepBroken
            // after the error is logged.
            DataFiles.keepBroken(f);
        }
    }

    public static void save(MinecraftServer server) {
        Path f = file(server);
        try {
            // Creates the editmode directory on the first save of a world.
            Files.createDirectories(f.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("version", 1);
            JsonArray arr = new JsonArray();
            for (ParticleEffect e : EFFECTS.values()) {
                // Clamped again because stored presets are mutable and may have been edited since
                // put.
                e.clamp();
                arr.add(GSON.toJsonTree(e));
            }
            root.add("effects", arr);
            try (Writer w = Files.newBufferedWriter(f)) {
                GSON.toJson(root, w);
            }
            LOG.info("[EditMode] Сохранено {} пресетов частиц", EFFECTS.size());
        } catch (IOException e) {
            LOG.error("[EditMode] Не удалось записать particles.json", e);
        }
    }
}
