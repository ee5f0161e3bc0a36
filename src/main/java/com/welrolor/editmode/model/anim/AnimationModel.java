package com.welrolor.editmode.model.anim;

import java.util.HashMap;
import java.util.Map;

/** Полная анимация: имя + длительность + кейфреймы по суставам. */
public class AnimationModel {
    public String name = "";
    /**
     * Used when animations.json omits loop or animation_length; length is in seconds.
     */
    public boolean loop = true;
    public float length = 1.0f;
    public Map<String, BoneAnimation> bones = new HashMap<>();
}
