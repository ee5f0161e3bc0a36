/*
 * Keeps every event trigger in one static map keyed by trigger id and mirrors it to
 * editmode/events.json under the world path, using a Gson-read wrapper object. Commands and the
 * dispatcher read and change the live map through the static accessors. save writes the whole map
 * back, and load throws away all in-memory triggers before reading the file.
 */
package com.welrolor.editmode.event;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * events.json 로드/저장 + 메모리 캐시.
 */
public class EventManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order sets both the file order on save and the tie order among equal priorities in
     * byType.
     */
    private static final Map<String, EventTrigger> TRIGGERS = new LinkedHashMap<>();

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/events.json");
    }

    /**
     * The live map itself is returned, so changes made through it show up in every lookup and in
     * the next save.
     */
    public static Map<String, EventTrigger> all() { return TRIGGERS; }

    public static EventTrigger get(String id) { return TRIGGERS.get(id); }

    public static boolean exists(String id) { return TRIGGERS.containsKey(id); }

    /**
     * A trigger with an id already present replaces the old entry and keeps its original position
     * in the order.
     */
    public static void put(EventTrigger t) { TRIGGERS.put(t.id, t); }

    public static void remove(String id) { TRIGGERS.remove(id); }

    public static List<EventTrigger> byType(EventType type) {
        List<EventTrigger> list = new ArrayList<>();
        for (EventTrigger t : TRIGGERS.values()) {
            if (t.enabled && t.type == type) list.add(t);
        }
        // b before a gives descending order: priorities 0, 10, 5 become 10, 5, 0.
        list.sort((a, b) -> Integer.compare(b.priority, a.priority));
        return list;
    }

    public static void load(MinecraftServer server) {
        // Cleared before the existence check, so a missing file leaves no triggers loaded.
        TRIGGERS.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Container c = GSON.fromJson(json, Container.class);
            if (c != null && c.triggers != null) TRIGGERS.putAll(c.triggers);
        } catch (Exception e) {
            // A parse or read failure leaves the map empty, since it was cleared above, and the
            // file is passed to DataFiles.keepBroken.
            EditMode.LOGGER.error("Failed to load events.json", e);
            DataFiles.keepBroken(f);
        }
    }

    public static void save(MinecraftServer server) {
        try {
            Path f = file(server);
            Files.createDirectories(f.getParent());
            Container c = new Container();
            c.triggers = TRIGGERS;
            // Only IOException is caught; a Gson serialization error would propagate to the
            // caller.
            Files.writeString(f, GSON.toJson(c), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save events.json", e);
        }
    }

    /**
     * Gives the file the shape {"triggers": {id: trigger}}.
     */
    private static class Container {
        Map<String, EventTrigger> triggers;
    }
}
