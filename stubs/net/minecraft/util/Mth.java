// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.util;

/** Small math helpers. */
public class Mth {
    /** clamp(float,min,max) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** clamp(int,min,max) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
}
