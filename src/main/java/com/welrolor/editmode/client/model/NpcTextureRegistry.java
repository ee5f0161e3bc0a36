/*
 * Turns PNG bytes into a dynamic texture registered under a new location and keeps one location
 * per model id. Registering again for an id releases the previous texture first, and clear
 * releases all of them.
 */
package com.welrolor.editmode.client.model;

import com.welrolor.editmode.EditMode;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * 客户端：从 byte[] 注册动态纹理到 TextureManager，返回 ResourceLocation。
 */
public class NpcTextureRegistry {

    private static final Map<String, ResourceLocation> REGISTERED = new HashMap<>();
    /**
     * Appended to each location, so every registration gets a fresh path, even for the same id.
     */
    private static int counter = 0;

    /** 从 PNG 字节数组注册纹理，返回 ResourceLocation。同一 modelId 重复注册时替换旧纹理。 */
    public static ResourceLocation register(String modelId, byte[] pngBytes) {
        // Empty or null bytes return null and leave any earlier texture for this id in place.
        if (pngBytes == null || pngBytes.length == 0) return null;
        try {
            // 已注册：先释放旧的（modelId 已存在），再注册新的
            ResourceLocation old = REGISTERED.remove(modelId);
            if (old != null) {
                Minecraft.m_91087_().m_91097_().m_118513_(old);
            }
            // Decoding comes after the old texture is released, so bad bytes leave this id with no
            // texture; the failure is logged and null is returned.
            NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(pngBytes));
            ResourceLocation rl = new ResourceLocation("editmode",
                    "dynamic/npcmodel_" + sanitize(modelId) + "_" + (counter++));
            DynamicTexture tex = new DynamicTexture(img);
            Minecraft.m_91087_().m_91097_().m_118495_(rl, tex);
            REGISTERED.put(modelId, rl);
            return rl;
        } catch (Exception e) {
            EditMode.LOGGER.error("Failed to register NPC texture for " + modelId, e);
            return null;
        }
    }

    public static void clear() {
        for (ResourceLocation rl : REGISTERED.values()) {
            // A failure to release one texture is ignored, so the rest are still released and the
            // map is still cleared.
            try { Minecraft.m_91087_().m_91097_().m_118513_(rl); } catch (Exception ignored) {}
        }
        REGISTERED.clear();
    }

    private static String sanitize(String s) {
        // Ids are lowercased, with other characters replaced, so "Guard-01" becomes "guard_01"; a
        // null id throws here, and register catches it and returns null.
        return s.replaceAll("[^a-zA-Z0-9_]", "_").toLowerCase();
    }
}
