package com.welrolor.editmode.server;

import com.welrolor.editmode.particle.ParticleTextureData;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server copy of the particle PNGs in {@code <world>/editmode/particle/textures/}, scanned like the
 * HUD textures (see ServerTextureManager.scan).
 */
public class ServerParticleTextureManager {

    private static Map<String, ParticleTextureData> TEXTURES = new LinkedHashMap<>();

    /**
     * Rescans the folder and replaces the whole set, so a removed file is gone after the next scan.
     */
    public static void scanAndLoad(MinecraftServer server) {
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("editmode/particle/textures");
        TEXTURES = ServerTextureManager.scan(dir, ParticleTextureData::new);
    }

    /** Keyed by texture name, sorted by name. */
    public static Map<String, ParticleTextureData> all() { return TEXTURES; }
}
