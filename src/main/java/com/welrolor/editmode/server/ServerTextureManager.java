package com.welrolor.editmode.server;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.hud.HudTextureData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server copy of the HUD PNGs in {@code <world>/editmode/hud/textures/}, which NetworkHandler sends
 * to clients. The scan also serves ServerParticleTextureManager.
 */
public class ServerTextureManager {

    private static Map<String, HudTextureData> TEXTURES = new LinkedHashMap<>();

    /** Makes the data holder of one scanned PNG. */
    interface Factory<T> { T make(String name, String hash, byte[] data); }

    /**
     * Rescans the folder and replaces the whole set, so a removed file is gone after the next scan.
     */
    public static void scanAndLoad(MinecraftServer server) {
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("editmode/hud/textures");
        TEXTURES = scan(dir, HudTextureData::new);
    }

    /** Keyed by texture name, sorted by name. */
    public static Map<String, HudTextureData> all() { return TEXTURES; }

    /**
     * Every regular {@code *.png} (any case) in dir, keyed by the file name without ".png" and
     * lower-cased, as clients use it as a texture path ("Sky.PNG" becomes "sky"). A name that is
     * not a valid path, or a file that cannot be read, is logged and skipped. The folder is
     * created when missing.
     */
    static <T> Map<String, T> scan(Path dir, Factory<T> factory) {
        Map<String, T> out = new LinkedHashMap<>();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            EditMode.LOGGER.error("Cannot create texture folder " + dir, e);
            return out;
        }
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> Files.isRegularFile(p)
                            && p.getFileName().toString().toLowerCase().endsWith(".png"))
                    .sorted().toList();
        } catch (IOException e) {
            EditMode.LOGGER.error("Cannot list texture folder " + dir, e);
            return out;
        }
        for (Path file : files) {
            String fileName = file.getFileName().toString();
            String name = fileName.substring(0, fileName.length() - 4).toLowerCase();
            if (name.isEmpty() || !name.matches("[a-z0-9_.\\-/]+")) {
                EditMode.LOGGER.warn("Skipping texture with an invalid name: {}", fileName);
                continue;
            }
            if (out.containsKey(name)) {
                EditMode.LOGGER.warn("Skipping texture {}: name {} is already used by another file", fileName, name);
                continue;
            }
            try {
                byte[] data = Files.readAllBytes(file);
                String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
                out.put(name, factory.make(name, hash, data));
            } catch (Exception e) {
                EditMode.LOGGER.error("Cannot read texture " + file, e);
            }
        }
        return out;
    }
}
