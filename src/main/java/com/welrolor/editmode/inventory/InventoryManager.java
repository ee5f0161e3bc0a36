/*
 * Keeps the server-wide InventoryRules in one static field and persists it as pretty-printed JSON
 * at editmode/inventory.json under the world directory. load replaces that field from the file, or
 * with defaults when the file is missing or unreadable. save writes the field back. getGlobal
 * hands out the live instance, while setGlobal stores a copy, so a caller's later edits to its own
 * object do not leak in.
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

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class InventoryManager {

    /**
     * With HTML escaping off, characters such as < and = are written literally, keeping the file
     * readable by hand.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "inventory.json";

    /**
     * Starts as defaults (all flags true, no blocked slots) until load or setGlobal runs. Mutating
     * the object returned by getGlobal changes the rules for everyone.
     */
    private static InventoryRules global = new InventoryRules();

    private InventoryManager() {}

    public static InventoryRules getGlobal() { return global; }

    /**
     * A null argument resets to defaults instead of storing null, so getGlobal never returns null.
     */
    public static void setGlobal(InventoryRules rules) {
        global = rules == null ? new InventoryRules() : rules.copy();
    }

    public static void resetGlobal() { global = new InventoryRules(); }

    /**
     * Any exception while reading or parsing, including a root that is not a JSON object, falls
     * back to defaults and hands the file to DataFiles.keepBroken.
     */
    public static void load(MinecraftServer server) {
        Path file = resolveFile(server);
        if (file == null || !Files.exists(file)) {
            global = new InventoryRules();
            EditMode.LOGGER.info("[Edit-Mode] No {} found, using defaults.", FILE_NAME);
            return;
        }
        try {
            String raw = Files.readString(file, StandardCharsets.UTF_8);
            JsonObject o = JsonParser.parseString(raw).getAsJsonObject();
            global = InventoryRules.fromJson(o);
            EditMode.LOGGER.info("[Edit-Mode] Loaded {} (blocked: {})",
                    FILE_NAME, global.blockedSlots.size());
        } catch (Exception e) {
            EditMode.LOGGER.error("[Edit-Mode] Failed to load {}: {}", FILE_NAME, e.getMessage());
            global = new InventoryRules();
            DataFiles.keepBroken(file);
        }
    }

    /**
     * A null server makes this a silent no-op. A write failure is only logged, leaving the
     * in-memory rules unchanged.
     */
    public static void save(MinecraftServer server) {
        Path file = resolveFile(server);
        if (file == null) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(global.toJson()), StandardCharsets.UTF_8);
            EditMode.LOGGER.info("[Edit-Mode] SUCCESSFULLY SAVED {} to: {}", FILE_NAME, file.toAbsolutePath());
        } catch (IOException e) {
            EditMode.LOGGER.error("[Edit-Mode] FAILED to save {}: {}", FILE_NAME, e.getMessage());
        }
    }

    /**
     * Package-private and null-tolerant; callers treat a null path as "no file".
     */
    static Path resolveFile(MinecraftServer server) {
        if (server == null) return null;
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("editmode")
                .resolve(FILE_NAME);
    }
}
