package com.welrolor.editmode.client;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.hud.HudTextureData;
import com.welrolor.editmode.network.chunk.ClientAssemblers;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * Получает HUD-текстуры от сервера по сети и регистрирует их через HudTextureManager.
 */
public class HudNetworkTextureManager {

    // Хэши активных сетевых текстур — не перезагружаем одну и ту же
    private static final Map<String, String> HASHES = new HashMap<>();

    // Регистрируем сборщика чанков для hud_tex
    static {
        // Runs once, when this class is initialised.
        ClientAssemblers.register("hud_tex", (transferId, fullBytes) -> {
            // transferId = "basename|hash"
            int sep = transferId.lastIndexOf('|');
            String name = transferId.substring(0, sep);
            String hash = transferId.substring(sep + 1);
            receive(new HudTextureData(name, hash, fullBytes));
        });
    }

    public static void receive(HudTextureData data) {
        try {
            // Пропускаем если та же версия уже загружена
            String cached = HASHES.get(data.name);
            // A missing entry is null and never equals the hash, so the first arrival of a name
            // always loads.
            if (data.hash.equals(cached)) return;

            NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(data.data));
            DynamicTexture tex = null;
            ResourceLocation loc;
            try {
                tex = new DynamicTexture(img);

                // The texture name is used as the resource path unchanged. Characters a path does not
                // accept throw and end in the catch below.
                loc = ResourceLocation.fromNamespaceAndPath("editmode_hud", data.name);
                TextureManager tm = Minecraft.m_91087_().m_91097_();
                tm.m_118495_(loc, tex);
            } catch (RuntimeException e) {
                if (tex != null) tex.close(); else img.close();
                throw e;
            }

            // Регистрируем в клиентском кэше текстур HUD
            HudTextureManager.registerExternal(data.name, loc,
                    img.m_84982_(), img.m_85084_());

            // Recorded only after registration succeeds, so a failed load is retried when the same
            // hash arrives again.
            HASHES.put(data.name, data.hash);
            EditMode.LOGGER.info("Получена текстура HUD из сети: {}", data.name);
        } catch (Exception e) {
            // Any failure is logged and swallowed, leaving HASHES unchanged.
            EditMode.LOGGER.error("Не удалось загрузить сетевую текстуру {}", data.name, e);
        }
    }

    /** Сбрасывает сохранённые хэши, чтобы текстуры загрузились заново. */
    public static void clearCache() {
        // After this, the next texture received under each name loads again, even with an
        // unchanged hash.
        HASHES.clear();
    }
}
