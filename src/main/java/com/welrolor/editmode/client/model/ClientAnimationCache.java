/*
 * Holds animations per model id and then per animation name in one shared static map. putAll
 * replaces a model's whole set, and the getters return null or an empty map when nothing is
 * cached.
 */
package com.welrolor.editmode.client.model;

import com.welrolor.editmode.model.anim.AnimationModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 客户端动画缓存：按模型ID -> 动画名 -> AnimationModel */
public class ClientAnimationCache {
    public static final Map<String, Map<String, AnimationModel>> CACHE = new HashMap<>();

    public static void putAll(String modelId, Map<String, AnimationModel> anims) {
        // Stores the given map itself, so later changes to it show through the cache.
        CACHE.put(modelId, anims);
    }

    public static AnimationModel get(String modelId, String animName) {
        if (modelId == null || animName == null) return null;
        Map<String, AnimationModel> m = CACHE.get(modelId);
        return m == null ? null : m.get(animName);
    }

    public static Map<String, AnimationModel> getForModel(String modelId) {
        return CACHE.getOrDefault(modelId, Collections.emptyMap());
    }

    public static void clear() { CACHE.clear(); }
}
