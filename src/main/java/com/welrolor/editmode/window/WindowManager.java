/*
 * Holds all custom windows, per-window blocked flags and per-player purchase counts in static maps
 * shared by the whole server. load() clears the three maps, resolves the world's editmode folder
 * and fills them from windows.json, window_state.json and windows_progress.json. The static put,
 * remove, block and purchase methods change the maps in memory only. save() writes all three files
 * back and needs load() to have set baseDir first. Purchase counts are keyed by
 * "windowId:widgetId" and then by player UUID.
 */
package com.welrolor.editmode.window;

import com.welrolor.editmode.util.DataFiles;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Хранилище кастомных окон: состояние хранится в папке мира editmode/.
 * Окна сериализуются через WindowGson.
 */
public class WindowManager {

    private static final Logger LOG = LoggerFactory.getLogger("editmode/windows");

    /**
     * Insertion ordered, so save() writes windows in the order they were loaded or first put.
     */
    private static final Map<String, CustomWindow> WINDOWS = new LinkedHashMap<>();
    private static final java.util.Map<String, Boolean> BLOCKED = new java.util.HashMap<>();
    /** Прогресс покупок: winId:widgetId → player.uuid → count. */
    private static final java.util.Map<String, java.util.Map<UUID, Integer>> PROGRESS = new java.util.HashMap<>();
    /**
     * Null until load() runs; save() returns early while it is null.
     */
    private static Path baseDir;

    public static void load(MinecraftServer server) {
        WINDOWS.clear();
        BLOCKED.clear();
        PROGRESS.clear();
        baseDir = server.m_129843_(LevelResource.f_78182_).resolve("editmode");
        try { Files.createDirectories(baseDir); }
        catch (IOException e) { LOG.error("mkdir editmode failed", e); return; }
        Path wf = baseDir.resolve("windows.json");
        if (Files.exists(wf)) {
            // Set when the whole file or any single entry fails; good entries stay loaded either
            // way.
            boolean broken = false;
            try {
                // A malformed entry is skipped. If anything fails, the original file is copied
                // aside before the next save replaces it.
                JsonObject root = JsonParser.parseString(Files.readString(wf, StandardCharsets.UTF_8)).getAsJsonObject();
                if (root.has("windows") && root.get("windows").isJsonArray()) {
                    for (JsonElement e : root.getAsJsonArray("windows")) {
                        try {
                            CustomWindow w = WindowGson.GSON.fromJson(e, CustomWindow.class);
                            // Entries that come back null or have no id are dropped; with a
                            // repeated id the later entry replaces the earlier one.
                            if (w != null && w.id != null) {
                                WINDOWS.put(w.id, w);
                                LOG.info("[Edit-Mode] loaded window {} with {} widgets", w.id, w.widgets.size());
                            }
                        } catch (Exception ex) { LOG.error("skip malformed window entry", ex); broken = true; }
                    }
                }
            } catch (Exception e) { LOG.error("load windows.json failed", e); broken = true; }
            if (broken) DataFiles.keepBroken(wf);
        } else {
            LOG.info("[Edit-Mode] windows.json not found, starting fresh");
        }
        // blocked
        Path sf = baseDir.resolve("window_state.json");
        if (Files.exists(sf)) {
            try {
                JsonObject root = JsonParser.parseString(Files.readString(sf, StandardCharsets.UTF_8)).getAsJsonObject();
                if (root.has("blocked")) {
                    for (var en : root.getAsJsonObject("blocked").entrySet()) {
                        // A value that is not a boolean throws, and the outer catch then drops the
                        // remaining entries of the file.
                        BLOCKED.put(en.getKey(), en.getValue().getAsBoolean());
                    }
                }
            } catch (Exception e) { LOG.error("load window_state.json", e); DataFiles.keepBroken(sf); }
        }
        // progress
        Path pf = baseDir.resolve("windows_progress.json");
        if (Files.exists(pf)) {
            try {
                JsonObject root = JsonParser.parseString(Files.readString(pf, StandardCharsets.UTF_8)).getAsJsonObject();
                for (var en : root.entrySet()) {
                    java.util.Map<UUID, Integer> m = new java.util.HashMap<>();
                    for (var p : en.getValue().getAsJsonObject().entrySet()) {
                        // A bad UUID or a count that is not an integer skips only that pair; a
                        // value that is not an object throws and fails the rest of the file.
                        try { m.put(UUID.fromString(p.getKey()), p.getValue().getAsInt()); } catch (Exception ignored) {}
                    }
                    PROGRESS.put(en.getKey(), m);
                }
            } catch (Exception e) { LOG.error("load windows_progress.json", e); DataFiles.keepBroken(pf); }
        }
        LOG.info("[Edit-Mode] Windows loaded: {} windows, {} blocked", WINDOWS.size(), BLOCKED.size());
    }

    public static void save(MinecraftServer server) {
        if (baseDir == null) {
            LOG.warn("[Edit-Mode] save called but baseDir is null (load() not called?)");
            return;
        }
        // The files are written in sequence, so an IOException in an earlier write leaves the
        // later files unwritten this time.
        try {
            JsonObject wroot = new JsonObject();
            JsonArray arr = new JsonArray();
            for (CustomWindow w : WINDOWS.values()) {
                arr.add(WindowGson.GSON.toJsonTree(w));
                LOG.info("[Edit-Mode] saving window {} with {} widgets", w.id, w.widgets.size());
            }
            wroot.add("windows", arr);
            Files.writeString(baseDir.resolve("windows.json"), WindowGson.GSON.toJson(wroot), StandardCharsets.UTF_8);

            JsonObject sroot = new JsonObject();
            JsonObject b = new JsonObject();
            // Copies every stored flag, including false values that load() may have read from the
            // file.
            BLOCKED.forEach(b::addProperty);
            sroot.add("blocked", b);
            Files.writeString(baseDir.resolve("window_state.json"), WindowGson.GSON.toJson(sroot), StandardCharsets.UTF_8);

            JsonObject proot = new JsonObject();
            for (var en : PROGRESS.entrySet()) {
                JsonObject pw = new JsonObject();
                en.getValue().forEach((uuid, c) -> pw.addProperty(uuid.toString(), c));
                proot.add(en.getKey(), pw);
            }
            Files.writeString(baseDir.resolve("windows_progress.json"), WindowGson.GSON.toJson(proot), StandardCharsets.UTF_8);
        } catch (IOException e) { LOG.error("save windows failed", e); }
    }

    public static Collection<CustomWindow> getAll() { return WINDOWS.values(); }
    public static CustomWindow get(String id) { return WINDOWS.get(id); }
    /**
     * A null window or id is ignored; an existing id is replaced, and the window keeps its
     * original position in the order.
     */
    public static void put(CustomWindow w) { if (w != null && w.id != null) WINDOWS.put(w.id, w); }
    public static void remove(String id) {
        WINDOWS.remove(id); BLOCKED.remove(id);
        // удаляем также прогресс всех виджетов этого окна
        PROGRESS.keySet().removeIf(k -> k.startsWith(id + ":"));
    }
    /**
     * Missing and false both read as not blocked.
     */
    public static boolean isBlocked(String id) { return java.lang.Boolean.TRUE.equals(BLOCKED.get(id)); }
    public static void setBlocked(String id, boolean v) {
        // Unblocking removes the entry instead of storing false, which keeps window_state.json
        // small.
        if (v) BLOCKED.put(id, true); else BLOCKED.remove(id);
    }
    public static void setAllBlocked(boolean v) {
        // Blocking covers only windows registered now, while unblocking clears every entry,
        // including ids with no window.
        if (v) for (String id : WINDOWS.keySet()) BLOCKED.put(id, true);
        else BLOCKED.clear();
    }

    /** Учёт покупок по виджету и игроку. */
    public static int getPurchases(String winId, String wid, UUID player) {
        var m = PROGRESS.get(winId + ":" + wid);
        return m == null ? 0 : m.getOrDefault(player, 0);
    }
    public static void incPurchases(String winId, String wid, UUID player) {
        // Creates the map for the widget on first use; merge stores 1 for a new player and
        // otherwise adds 1, so 2 becomes 3.
        PROGRESS.computeIfAbsent(winId + ":" + wid, k -> new java.util.HashMap<>())
                .merge(player, 1, Integer::sum);
    }
    /** Сброс прогресса. player == null → для всех игроков. */
    public static void resetProgress(String winId, String wid, java.util.UUID player) {
        var m = PROGRESS.get(winId + ":" + wid);
        if (m == null) return;
        // The emptied map is left in PROGRESS, so save() still writes its key with an empty
        // object.
        if (player == null) m.clear(); else m.remove(player);
    }
}
