/*
 * Keeps all zones in one static map keyed by zone name and loads or saves that map as
 * pretty-printed JSON under the world folder. load replaces the map with the file's contents, and
 * save writes the whole map back, so changes made through put or remove reach disk only when save
 * is called.
 */
package com.welrolor.editmode.zone;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class ZoneManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * LinkedHashMap keeps zones in insertion order, which is the order written to JSON and the
     * order seen by callers of all().
     */
    private static final Map<String, Zone> ZONES = new LinkedHashMap<>();

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/zones.json");
    }

    public static Map<String, Zone> all() { return ZONES; }

    public static Zone get(String name) { return ZONES.get(name); }

    public static boolean exists(String name) { return ZONES.containsKey(name); }

    /**
     * The zone is stored under its name field, so a zone with an existing name replaces the
     * earlier one.
     */
    public static void put(Zone zone) { ZONES.put(zone.name, zone); }

    public static void remove(String name) { ZONES.remove(name); }

    public static void load(MinecraftServer server) {
        // Clearing first means that a missing or unreadable file leaves no zones loaded rather
        // than stale ones.
        ZONES.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Map<String, Zone> loaded = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Zone>>(){}.getType());
            if (loaded != null) ZONES.putAll(loaded);
        } catch (IOException | JsonParseException e) {
            EditMode.LOGGER.error("Failed to load zones.json", e);
            // On a read or parse failure the map stays empty and the file is passed to
            // DataFiles.keepBroken.
            DataFiles.keepBroken(f);
        }
    }

    public static void save(MinecraftServer server) {
        try {
            Path f = file(server);
            Files.createDirectories(f.getParent());
            Files.writeString(f, GSON.toJson(ZONES), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to saves zones.json", e);
        }
    }
}
