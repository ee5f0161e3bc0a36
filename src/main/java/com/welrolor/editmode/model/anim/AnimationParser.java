/*
 * Turns the text of a Bedrock animations.json into AnimationModel objects keyed by name, with the
 * "animation." prefix removed. parseAll walks the animations object; parseAnimation reads loop,
 * length and the bones, parseBone hands each channel to parseTimeline, and readVec fills
 * fixed-size vectors for each keyframe. Any exception during the walk is logged and ends parsing,
 * and the animations collected up to that point are returned.
 */
package com.welrolor.editmode.model.anim;

import com.welrolor.editmode.EditMode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Парсит Bedrock формат animations.json.
 *
 * Структура:
 * {
 *   "animations": {
 *     "animation.goblin.walk": {
 *       "loop": true,
 *       "animation_length": 1.0,
 *       "bones": {
 *         "leg_left": { "rotation": { "0.0": [0,0,0], "0.5": [30,0,0] }, ... },
 *         "torso":    { "position": [0,1,0] }
 *       }
 *     }
 *   }
 * }
 */
public class AnimationParser {

    /** Парсит весь animations.json. Ключи → очищенные от "animation." префикса. */
    public static Map<String, AnimationModel> parseAll(String json) {
        // Keeps file order, and is returned even after an error so that earlier animations
        // survive.
        Map<String, AnimationModel> result = new LinkedHashMap<>();
        try {
            // A root that is not a JSON object throws, and the catch below returns an empty map.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (!root.has("animations")) {
                EditMode.LOGGER.warn("[AnimParser] No 'animations' key in json");
                return result;
            }
            JsonObject anims = root.getAsJsonObject("animations");
            EditMode.LOGGER.info("[AnimParser] Found {} raw animations", anims.size());
            for (String key : anims.keySet()) {
                // An entry that is not an object throws here and stops the loop; later animations
                // are lost.
                JsonObject obj = anims.getAsJsonObject(key);
                AnimationModel anim = parseAnimation(obj);
                // "animation.goblin.walk" → "goblin.walk"
                String cleanName = key.startsWith("animation.") ? key.substring("animation.".length()) : key;
                anim.name = cleanName;
                result.put(cleanName, anim);
                EditMode.LOGGER.info("[AnimParser]   → '{}' ({} bones, {}s, loop={})",
                    cleanName, anim.bones.size(), anim.length, anim.loop);
            }
        } catch (Exception e) {
            EditMode.LOGGER.error("[AnimParser] Failed to parse", e);
        }
        return result;
    }

    private static AnimationModel parseAnimation(JsonObject obj) {
        AnimationModel anim = new AnimationModel();
        if (obj.has("loop")) {
            JsonElement l = obj.get("loop");
            // A non-primitive loop value, such as an object, leaves the default of true.
            if (l.isJsonPrimitive()) {
                try { anim.loop = l.getAsBoolean(); }
                catch (Exception e) {
                    // могло быть строкой "true"
                    anim.loop = "true".equalsIgnoreCase(l.getAsString());
                }
            }
        }
        if (obj.has("animation_length")) {
            // A string length that is not a number throws and ends parseAll; a missing key keeps
            // 1.0, so only an explicit value of zero or less reaches the recompute below.
            anim.length = obj.get("animation_length").getAsFloat();
        }
        if (obj.has("bones")) {
            JsonObject bones = obj.getAsJsonObject("bones");
            for (String boneName : bones.keySet()) {
                BoneAnimation ba = parseBone(bones.getAsJsonObject(boneName));
                ba.boneName = boneName;
                anim.bones.put(boneName, ba);
            }
        }
        // Если длительность не положительна — берём по кейфреймам
        if (anim.length <= 0) {
            float max = 0;
            for (BoneAnimation ba : anim.bones.values()) {
                max = Math.max(max, maxTime(ba.rotation));
                max = Math.max(max, maxTime(ba.position));
                max = Math.max(max, maxTime(ba.scale));
            }
            anim.length = max > 0 ? max : 1.0f;
        }
        return anim;
    }

    private static BoneAnimation parseBone(JsonObject obj) {
        BoneAnimation ba = new BoneAnimation();
        // All three channels use 3-component vectors; a channel absent from the JSON stays an
        // empty list.
        if (obj.has("rotation")) ba.rotation = parseTimeline(obj.get("rotation"), 3);
        if (obj.has("position")) ba.position = parseTimeline(obj.get("position"), 3);
        if (obj.has("scale"))    ba.scale    = parseTimeline(obj.get("scale"),    3);
        return ba;
    }

    /**
     * Парсит объект keyframes: { "0.0": [x,y,z], "0.5": [0, 30, 0], ... }
     * Возвращает список Keyframe, отсортированный по времени ASC.
     *
     * Значение кейфрейма может быть либо массивом/скаляром,
     * либо объектом {pre, post}. Поддерживаем оба варианта.
     */
    private static List<Keyframe> parseTimeline(JsonElement el, int size) {
        List<Keyframe> out = new ArrayList<>();
        if (el.isJsonArray()) {
            // Короткая форма — единичное значение в t=0
            out.add(new Keyframe(0f, readVec(el, size)));
            return out;
        }
        // A bare scalar channel such as "scale": 2 is neither an array nor an object, so it yields
        // no keyframes; scalars are only spread inside a timeline object.
        if (!el.isJsonObject()) return out;
        JsonObject obj = el.getAsJsonObject();
        for (String tKey : obj.keySet()) {
            float time;
            // Time keys that are not numbers, for example "start", are skipped without a log
            // entry.
            try { time = Float.parseFloat(tKey); }
            catch (Exception e) { continue; }
            JsonElement v = obj.get(tKey);
            // Объектная форма → { "post": [...] } или { "pre": [...] }
            if (v.isJsonObject()) {
                JsonObject vo = v.getAsJsonObject();
                // post wins over pre; an object with neither reaches readVec unchanged and becomes
                // a zero vector.
                if (vo.has("post")) v = vo.get("post");
                else if (vo.has("pre")) v = vo.get("pre");
            }
            out.add(new Keyframe(time, readVec(v, size)));
        }
        // Needed because JSON key order need not ascend; "0" and "0.0" parse to the same time and
        // keep their key order, because the list sort is stable.
        out.sort((first, second) -> Float.compare(first.time, second.time));
        return out;
    }

    private static float[] readVec(JsonElement v, int size) {
        float[] result = new float[size];
        if (v == null) return result;
        if (v.isJsonArray()) {
            JsonArray arr = v.getAsJsonArray();
            // Extra elements are ignored and missing ones stay 0, so [30] becomes [30,0,0]; an
            // element that is not a number throws and ends parseAll.
            for (int i = 0; i < size && i < arr.size(); i++) {
                result[i] = arr.get(i).getAsFloat();
            }
        } else if (v.isJsonPrimitive()) {
            // Скаляр — раскладываем во все оси
            float scalar = v.getAsFloat();
            for (int i = 0; i < size; i++) result[i] = scalar;
        }
        return result;
    }

    private static float maxTime(List<Keyframe> list) {
        // Starting at 0 means negative times never raise the result, and an empty list gives 0.
        float max = 0;
        for (Keyframe k : list) max = Math.max(max, k.time);
        return max;
    }
}
