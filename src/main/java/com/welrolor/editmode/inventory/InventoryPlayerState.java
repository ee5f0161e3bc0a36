/*
 * Stores per-player InventoryOverrides in a static map keyed by UUID and persists it to
 * editmode/inventory_players.json. set and load both drop overrides that change nothing, so the
 * map only holds meaningful entries. get returns null for players without one, and
 * InventoryRulesResolver reads that null as "use the global rules". load clears the map before
 * reading, so it replaces the contents rather than merging.
 */
package com.welrolor.editmode.inventory;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Хранилище персональных переопределений ({@link InventoryOverrides}) по UUID игрока.
 *
 * Файл: &lt;worldDir&gt;/editmode/inventory_players.json
 * Формат:
 * <pre>
 * {
 *   "uuid1": { "armor": false, "blocked_slots": [ ... ] },
 *   "uuid2": { "main_slots": false }
 * }
 * </pre>
 */
public final class InventoryPlayerState {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "inventory_players.json";

    /**
     * Insertion order is kept, so save writes players in the order they were first added. set
     * stores the caller's object itself, so editing it afterwards changes the stored override.
     */
    private static final Map<UUID, InventoryOverrides> OVERRIDES = new LinkedHashMap<>();

    private InventoryPlayerState() {}

    /** Возвращает (или null) переопределения для игрока. Не создаёт запись автоматически. */
    public static InventoryOverrides get(UUID uuid) {
        if (uuid == null) return null;
        return OVERRIDES.get(uuid);
    }

    /**
     * Устанавливает переопределения. Если набор null или ничего не переопределяет
     * (isRedundant()), запись удаляется и игрок получает глобальные правила.
     */
    public static void set(UUID uuid, InventoryOverrides o) {
        // A null UUID is ignored without error.
        if (uuid == null) return;
        // An override whose every field is null counts as redundant and removes the player's entry
        // instead of storing an empty one.
        if (o == null || o.isRedundant()) {
            OVERRIDES.remove(uuid);
        } else {
            OVERRIDES.put(uuid, o);
        }
    }

    public static void clear(UUID uuid) {
        if (uuid == null) return;
        OVERRIDES.remove(uuid);
    }

    public static void clearAll() { OVERRIDES.clear(); }

    public static void load(MinecraftServer server) {
        // Cleared first, so a missing file or a null server leaves no stale entries from an
        // earlier world.
        OVERRIDES.clear();
        Path file = resolveFile(server);
        if (file == null || !Files.exists(file)) return;
        // If an entry has the wrong shape or the file fails, it is copied aside before the next
        // save replaces it.
        boolean broken = false;
        try {
            String raw = Files.readString(file, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(raw).getAsJsonObject();
            // Counts only entries actually kept; skipped and redundant ones are not included.
            int count = 0;
            for (String key : root.keySet()) {
                try {
                    UUID uuid = UUID.fromString(key);
                    InventoryOverrides o = InventoryOverrides.fromJson(root.getAsJsonObject(key));
                    if (!o.isRedundant()) {
                        OVERRIDES.put(uuid, o);
                        count++;
                    }
                } catch (IllegalArgumentException skip) {
                    EditMode.LOGGER.warn("[Edit-Mode] Bad UUID in {}: {}", FILE_NAME, key);
                } catch (RuntimeException skip) {
                    EditMode.LOGGER.warn("[Edit-Mode] Bad entry in {} for {}: {}", FILE_NAME, key, skip.getMessage());
                    broken = true;
                }
            }
            EditMode.LOGGER.info("[Edit-Mode] Loaded {} ({} players)", FILE_NAME, count);
        } catch (Exception e) {
            EditMode.LOGGER.error("[Edit-Mode] Failed to load {}: {}", FILE_NAME, e.getMessage());
            broken = true;
        }
        // Runs after the loop, so entries that parsed successfully stay loaded even when the file
        // is kept aside.
        if (broken) DataFiles.keepBroken(file);
    }

    /**
     * Writes every map entry, and an empty map produces "{}". A write failure is logged and leaves
     * memory unchanged.
     */
    public static void save(MinecraftServer server) {
        Path file = resolveFile(server);
        if (file == null) return;
        try {
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            for (Map.Entry<UUID, InventoryOverrides> e : OVERRIDES.entrySet()) {
                root.add(e.getKey().toString(), e.getValue().toJson());
            }
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("[Edit-Mode] Failed to save {}: {}", FILE_NAME, e.getMessage());
        }
    }

    /**
     * Uses the same world-directory layout as InventoryManager, so both files sit in one editmode
     * folder.
     */
    private static Path resolveFile(MinecraftServer server) {
        if (server == null) return null;
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("editmode")
                .resolve(FILE_NAME);
    }
}
