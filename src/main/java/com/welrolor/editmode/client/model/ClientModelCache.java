/*
 * Keeps each model's geometry, texture location and metadata in three static maps that share the
 * model id as key; the getters return null for unknown ids.
 */
package com.welrolor.editmode.client.model;

import com.welrolor.editmode.model.ModelMeta;
import com.welrolor.editmode.model.geo.GeometryModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** 客户端模型缓存（geo / texture / meta） */
public class ClientModelCache {
    public static final Map<String, GeometryModel> GEOMETRY = new HashMap<>();
    public static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    public static final Map<String, ModelMeta> META = new HashMap<>();

    public static GeometryModel getGeometry(String id) { return GEOMETRY.get(id); }
    public static ResourceLocation getTexture(String id) { return TEXTURES.get(id); }
    public static ModelMeta getMeta(String id) { return META.get(id); }

    public static void clear() {
        GEOMETRY.clear();
        TEXTURES.clear();
        META.clear();
        // Also clears NpcTextureRegistry, so its registered dynamic textures are released along
        // with the cached entries.
        NpcTextureRegistry.clear();
    }
}
