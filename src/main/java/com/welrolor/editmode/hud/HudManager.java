/*
 * Keeps HUD elements in an insertion-ordered map and persists them as editmode/hud.json under the
 * path that server.m_129843_ gives for LevelResource.f_78182_. The file holds one object whose
 * "elements" field maps ids to elements. put and remove change memory only, so save must be called
 * to write them. load replaces the whole in-memory set.
 */
package com.welrolor.editmode.hud;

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

// ===== МЕНЕДЖЕР =====
public class HudManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, HudElement> ELEMENTS = new LinkedHashMap<>();

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/hud.json");
    }

    public static Map<String, HudElement> all() { return ELEMENTS; }
    public static HudElement get(String id) { return ELEMENTS.get(id); }
    public static void put(HudElement el) { ELEMENTS.put(el.id, el); }
    public static void remove(String id) { ELEMENTS.remove(id); }

    public static void load(MinecraftServer server) {
        // Clearing first means a missing or unreadable file leaves no elements, not stale ones
        // from an earlier load.
        ELEMENTS.clear();
        Path path = file(server);
        if (!Files.exists(path)) return;
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            Container container = GSON.fromJson(json, Container.class);
            if (container != null && container.elements != null) {
                // Keys from the file are used as they are; they are not checked against each
                // element's own id field.
                ELEMENTS.putAll(container.elements);
            }
        } catch (Exception e) {
            // Any exception, I/O or parsing, is logged, and the file is passed to
            // DataFiles.keepBroken; the map stays empty.
            EditMode.LOGGER.error("Failed to upload hud.json", e);
            DataFiles.keepBroken(path);
        }
    }

    public static void save(MinecraftServer server) {
        try {
            Path path = file(server);
            Files.createDirectories(path.getParent());
            Container container = new Container();
            // The container refers to the live map rather than a copy.
            container.elements = ELEMENTS;
            // The whole file is rewritten each time. Only IOException is caught here; other
            // exceptions reach the caller.
            Files.writeString(path, GSON.toJson(container), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Couldn't save hud.json", e);
        }
    }

    private static class Container {
        Map<String, HudElement> elements;
    }
}
