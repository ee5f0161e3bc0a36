package com.welrolor.editmode.entity;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.model.ModelManager;
import com.welrolor.editmode.model.ModelMeta;
import com.welrolor.editmode.network.SyncNpcsPacket;
import com.welrolor.editmode.util.DataFiles;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server store of NPC records, saved to {@code <world>/editmode/npcs.json}. The live entities are
 * made from the records by summonNpc and respawnAll.
 */
public class NpcManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order is kept, and after load it follows the order of the file.
     */
    private static final Map<String, NpcData> NPCS = new LinkedHashMap<>();

    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("editmode/npcs.json");
    }

    /** The live map: callers may clear it or iterate it. */
    public static Map<String, NpcData> all() { return NPCS; }

    public static NpcData get(String id) { return NPCS.get(id); }

    public static boolean exists(String id) { return NPCS.containsKey(id); }

    /** Keyed by data.id; an existing record with that id is replaced. */
    public static void put(NpcData data) { NPCS.put(data.id, data); }

    public static void remove(String id) { NPCS.remove(id); }

    public static void load(MinecraftServer server) {
        // Cleared first, so a missing file leaves no NPCs rather than the previous ones.
        NPCS.clear();
        Path f = file(server);
        if (!Files.exists(f)) return;
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Map<String, NpcData> loaded = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, NpcData>>(){}.getType());
            // Gson returns null for an empty file, which leaves the map empty.
            if (loaded != null) NPCS.putAll(loaded);
        } catch (IOException | JsonParseException e) {
            EditMode.LOGGER.error("Failed to load npcs.json", e);
            DataFiles.keepBroken(f);
        }
    }

    /**
     * Writes the file, then sends the whole list to every online player, because the client NPC
     * screens read only ClientNpcCache.
     */
    public static void save(MinecraftServer server) {
        try {
            Path f = file(server);
            // Creates the editmode folder on the first save.
            Files.createDirectories(f.getParent());
            Files.writeString(f, GSON.toJson(NPCS), StandardCharsets.UTF_8);
        } catch (IOException e) {
            EditMode.LOGGER.error("Failed to save npcs.json", e);
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) SyncNpcsPacket.sendAllTo(p, NPCS);
    }

    /** The level of a dimension id such as "minecraft:overworld", or null. */
    public static ServerLevel levelFor(MinecraftServer server, String dimension) {
        ResourceLocation rl = ResourceLocation.m_135820_(dimension);
        return rl == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, rl));
    }

    /**
     * Creates the entity of a record in the level and applies every field. The hitbox comes from
     * the model's meta when there is one. Nothing is saved here.
     */
    public static NpcEntity summonNpc(ServerLevel level, NpcData data) {
        NpcEntity e = ModEntities.NPC.get().m_20615_(level);
        if (e == null) return null;
        e.setNpcId(data.id);
        e.setModelId(data.model);
        e.setSkinId(data.skin);
        e.setNpcScale(data.scale);
        e.setGroup(data.group);
        e.setKinematic("kinematic".equalsIgnoreCase(data.physics));
        e.setAiBrainsList(new ArrayList<>(data.ai.brains));
        data.ai.params.forEach(e::setAiParam);
        data.animations.forEach((k, v) -> e.setAnimBinding(NpcState.byId(k), v));
        data.tags.forEach(e::m_20049_);
        ModelMeta meta = ModelManager.get(data.model);
        if (meta != null) e.setHitbox(meta.hitboxWidth, meta.hitboxHeight);
        e.m_7678_(data.x, data.y, data.z, data.yaw, data.pitch);
        e.f_20883_ = data.yaw;
        e.f_20885_ = data.yaw;
        level.m_7967_(e);
        return e;
    }

    /** Discards every live entity of that NPC in every level; the record stays. */
    public static void despawnNpc(MinecraftServer server, String id) {
        for (ServerLevel lvl : server.m_129785_()) {
            lvl.m_143280_(ModEntities.NPC.get(), e -> id.equals(e.getNpcId()))
                    .forEach(NpcEntity::m_146870_);
        }
    }

    /** Summons every record in its level; records whose dimension has no level are skipped. */
    public static void respawnAll(MinecraftServer server) {
        for (NpcData d : new ArrayList<>(NPCS.values())) {
            ServerLevel lvl = levelFor(server, d.dimension);
            if (lvl == null) continue;
            summonNpc(lvl, d);
        }
    }
}
