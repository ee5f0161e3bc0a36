package com.welrolor.editmode.model.anim;

/** Один кейфрейм анимации: время в секундах + вектор значения. */
public class Keyframe {
    public float time;
    public float[] value = { 0,0,0 };
    /**
     * The array is stored as passed, not copied.
     */
    public Keyframe(float time, float[] value) { this.time = time; this.value = value; }
}
