/*
 * Turns an animation and a playback time into per-bone transforms. compute works out the time
 * once, then samples each bone's rotation, position and scale keyframe lists by linear
 * interpolation, using 0 or 1 where a list is empty, and keys the results by bone name.
 */
package com.welrolor.editmode.client.model;

import com.welrolor.editmode.model.anim.AnimationModel;
import com.welrolor.editmode.model.anim.BoneAnimation;
import com.welrolor.editmode.model.anim.Keyframe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据 AnimationModel 与时间，计算出当前时刻每个骨骼的变换（旋转、位置、缩放）。
 */
public class AnimationController {

    public static class Transform {
        public float[] rot = {0, 0, 0};
        public float[] pos = {0, 0, 0};
        public float[] scale = {1, 1, 1};
    }

    public static Map<String, Transform> compute(AnimationModel anim, float timeSec) {
        Map<String, Transform> result = new HashMap<>();
        if (anim == null) return result;
        // Looping animations wrap the time by remainder, while others clamp at the end; with
        // length 2, time 5 gives 1 when looping and 2 otherwise. A zero length never loops.
        float t = (anim.loop && anim.length > 0)
                ? (timeSec % anim.length)
                : Math.min(timeSec, anim.length);

        for (BoneAnimation ba : anim.bones.values()) {
            Transform tr = new Transform();
            tr.rot = sample(ba.rotation, t, 0);
            tr.pos = sample(ba.position, t, 0);
            tr.scale = sample(ba.scale, t, 1);
            result.put(ba.boneName, tr);
        }
        return result;
    }

    /**
     * Expects keys in ascending time order, and times before the first key or after the last take
     * that key's value; between a key at 0 (value 0) and a key at 1 (value 10), t 0.25 gives 2.5.
     */
    private static float[] sample(List<Keyframe> keys, float t, float fallback) {
        float[] def = {fallback, fallback, fallback};
        if (keys == null || keys.isEmpty()) return def;
        // Returns a clone so a caller can change the result without altering the keyframe.
        if (keys.size() == 1) return keys.get(0).value.clone();
        if (t <= keys.get(0).time) return keys.get(0).value.clone();
        Keyframe last = keys.get(keys.size() - 1);
        if (t >= last.time) return last.value.clone();
        for (int i = 0; i < keys.size() - 1; i++) {
            Keyframe a = keys.get(i);
            Keyframe b = keys.get(i + 1);
            if (t >= a.time && t <= b.time) {
                float span = b.time - a.time;
                // Two keys at the same time give a zero span, so k falls back to 0 instead of
                // dividing by zero.
                float k = span <= 0 ? 0 : (t - a.time) / span;
                float[] r = new float[3];
                for (int j = 0; j < 3; j++) r[j] = a.value[j] + (b.value[j] - a.value[j]) * k;
                return r;
            }
        }
        return def;
    }
}
