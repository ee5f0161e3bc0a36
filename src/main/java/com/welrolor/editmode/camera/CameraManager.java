/*
 * Keeps camera paths in a static map keyed by id in insertion order, filled by load from a JSON
 * file under the world folder and written back whole by save. Callers change it through put and
 * remove, or directly through the live map that all returns, and must call save for changes to
 * reach the file.
 */
package com.welrolor.editmode.camera;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Persiste paths en <save>/editmode/camera.json. */
public class CameraManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keys come from the JSON object on load but from p.id on put, so a path whose id is changed
     * later stays under its old key.
     */
    private static final Map<String, CameraPath> PATHS = new LinkedHashMap<>();

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/camera.json");
    }

    public static Map<String, CameraPath> all() { return PATHS; }
    public static CameraPath get(String id) { return PATHS.get(id); }
    public static boolean exists(String id) { return PATHS.containsKey(id); }
    public static void put(CameraPath p) { PATHS.put(p.id, p); }
    public static void remove(String id) { PATHS.remove(id); }

    public static void load(MinecraftServer server) {
        // Clearing first means a missing or unreadable file leaves no paths at all.
        PATHS.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Container c = GSON.fromJson(json, Container.class);
            if (c != null && c.paths != null) PATHS.putAll(c.paths);
        } catch (Exception e) {
            EditMode.LOGGER.error("Error load camera.json", e);
            // On a read or parse failure the error is logged and the file is passed to
            // DataFiles.keepBroken, and the map stays empty.
            DataFiles.keepBroken(f);
        }
    }

    public static void save(MinecraftServer server) {
        try {
            Path f = file(server);
            Files.createDirectories(f.getParent());
            Container c = new Container();
            // Wrapping in Container puts the map under a top-level paths key, the shape load reads
            // back.
            c.paths = PATHS;
            Files.writeString(f, GSON.toJson(c), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Write failures are only logged, and the in-memory paths stay as they were.
            EditMode.LOGGER.error("Error save camera.json", e);
        }
    }

    private static class Container {
        Map<String, CameraPath> paths;
    }
}
