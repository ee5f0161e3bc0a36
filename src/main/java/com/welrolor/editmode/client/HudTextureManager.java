/*
 * Keeps a client-side registry from lower-cased texture names to ResourceLocations and pixel
 * sizes, which HudRenderer uses for editmode_hud images. scanAndLoad first unloads every entry.
 * Without an integrated server it asks the server for textures; otherwise loadOne reads each .png
 * from the world's editmode/hud/textures folder in sorted order. registerExternal adds entries
 * whose textures are registered elsewhere. getTextureSize answers from SIZES when it can and
 * otherwise reads the image from disk or the resource manager.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RequestHudTexturesPacket;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Сканирует папку world/editmode/hud/textures/*.png,
 * регистрирует их в TextureManager под namespace "editmode_hud",
 * и предоставляет путь по имени файла (без .png).
 */
public class HudTextureManager {

    /**
     * HudRenderer and getTextureSize both match this prefix followed by ':' to pick dynamic
     * textures.
     */
    public static final String NAMESPACE = "editmode_hud";
    /**
     * LOADED and SIZES share the same lower-cased keys and are filled and cleared together.
     */
    private static final Map<String, ResourceLocation> LOADED = new HashMap<>();
    private static final Map<String, int[]> SIZES = new HashMap<>();

    /**
     * Сканировать папку на сервере и зарегистрировать все PNG.
     */
    public static void scanAndLoad() {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        unloadAll();
        if (server == null) {
            // Мультиплеер — попросим сервер прислать список текстур.
            NetworkHandler.INSTANCE.sendToServer(new RequestHudTexturesPacket());
            return;
        }
        // When the folder is missing it is created and the scan stops, since a new folder holds no
        // files; a failure to create it is ignored.
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("editmode/hud/textures");
        if (!Files.exists(dir)) {
            try {
                Files.createDirectories(dir);
            } catch (IOException ignored) {
            }
            return;
        }
        try (Stream<Path> files = Files.list(dir)) {
            // The extension check ignores case, and sorting the paths fixes which file wins a name
            // collision inside loadOne.
            files.filter(p -> p.getFileName().toString().toLowerCase().endsWith(".png"))
                    .sorted()
                    .forEach(HudTextureManager::loadOne);
        } catch (IOException e) {
            EditMode.LOGGER.error("Не удалось просканировать папку текстур HUD", e);
        }
        EditMode.LOGGER.info("HudTextureManager: загружено {} текстур", LOADED.size());
    }

    private static void loadOne(Path file) {
        try {
            String fileName = file.getFileName().toString();
            // The last four characters (".png") are cut and the rest is lower-cased, so "Sky.PNG"
            // becomes "sky". Names that differ only in case collide; as on the server, the first in
            // sorted order is kept and the others are logged and skipped.
            String name = fileName.substring(0, fileName.length() - 4).toLowerCase();
            if (LOADED.containsKey(name)) {
                EditMode.LOGGER.warn("Пропущена текстура HUD {}: имя {} уже занято другим файлом", fileName, name);
                return;
            }
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(NAMESPACE, name);

            NativeImage image;
            try (InputStream is = Files.newInputStream(file)) {
                image = NativeImage.m_85058_(is);
            }
            int w = image.m_84982_();
            int h = image.m_85084_();

            DynamicTexture tex = new DynamicTexture(image);
            Minecraft.m_91087_().m_91097_().m_118495_(loc, tex);

            // Both maps are written only after registration succeeds, so an exception anywhere
            // above leaves this name out of the maps.
            LOADED.put(name, loc);
            SIZES.put(name, new int[]{w, h});
        } catch (Exception e) {
            EditMode.LOGGER.error("Не удалось загрузить текстуру HUD: " + file, e);
        }
    }

    /**
     * Every stored location is handed to the texture manager's m_118513_ before both maps are
     * emptied.
     */
    private static void unloadAll() {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation loc : LOADED.values()) {
            tm.m_118513_(loc);
        }
        LOADED.clear();
        SIZES.clear();
    }

    /**
     * Внешняя регистрация текстуры с готовым ResourceLocation.
     */
    public static void registerExternal(String name, ResourceLocation loc, int width, int height) {
        // Keys are lower-cased to match get and loadOne, and a repeated name overwrites the
        // earlier size and location.
        LOADED.put(name.toLowerCase(), loc);
        SIZES.put(name.toLowerCase(), new int[]{width, height});
    }

    /**
     * Behaves the same as unloadAll and covers every entry, whether it came from scanning or from
     * registerExternal.
     */
    public static void clearNetworkTextures() {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation loc : LOADED.values()) {
            tm.m_118513_(loc);
        }
        LOADED.clear();
        SIZES.clear();
    }

    /**
     * The lookup ignores case because keys are stored lower-cased. It returns null for unknown
     * names, and a null argument throws NullPointerException.
     */
    public static ResourceLocation get(String fileName) {
        return LOADED.get(fileName.toLowerCase());
    }

    public static Map<String, ResourceLocation> all() {
        // Returns the live map rather than a copy, so callers see later loads and clears.
        return LOADED;
    }

    public static Path texturesDir() {
        IntegratedServer srv = Minecraft.m_91087_().m_91092_();
        // There is no local folder without an integrated server, so this returns null.
        if (srv == null) return null;
        return srv.m_129843_(LevelResource.f_78182_).resolve("editmode/hud/textures");
    }

    /**
     * Получить размеры изображения для HUD-элемента типа IMAGE.
     * texture может быть "editmode_hud:имя" или "minecraft:textures/gui/...".
     *
     * @return [ширина, высота] или null
     */
    public static int[] getTextureSize(String textureString) {
        if (textureString == null || textureString.isEmpty()) return null;

        if (textureString.startsWith(NAMESPACE + ":")) {
            // Динамическая текстура — берём из SIZES (если загружена)
            String name = textureString.substring(NAMESPACE.length() + 1).toLowerCase();
            int[] size = SIZES.get(name);
            if (size != null) return size;
            // Если не в кэше — пробуем прочитать из файла напрямую
            return readDynamicPngSize(name);
        } else {
            // ResourceLocation — пробуем прочитать из ресурс-пака
            ResourceLocation loc = ResourceLocation.m_135820_(textureString);
            if (loc == null) return null;
            return readResourcePackSize(loc);
        }
    }

    /**
     * Decodes the whole PNG only to read its size and closes it straight away. A missing folder,
     * missing file or any read failure returns null.
     */
    private static int[] readDynamicPngSize(String name) {
        Path dir = texturesDir();
        if (dir == null) return null;
        Path file = dir.resolve(name + ".png");
        if (!Files.exists(file)) return null;
        try (InputStream is = Files.newInputStream(file)) {
            NativeImage img = NativeImage.m_85058_(is);
            int w = img.m_84982_(), h = img.m_85084_();
            img.close();
            return new int[]{w, h};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty resource lookup or any failure while reading gives null.
     */
    private static int[] readResourcePackSize(ResourceLocation loc) {
        try {
            var rm = Minecraft.m_91087_().m_91098_();
            var res = rm.m_213713_(loc);
            if (res.isEmpty()) return null;
            try (InputStream is = res.get().m_215507_()) {
                NativeImage img = NativeImage.m_85058_(is);
                int w = img.m_84982_(), h = img.m_85084_();
                img.close();
                return new int[]{w, h};
            }
        } catch (Exception e) {
            return null;
        }
    }
}
