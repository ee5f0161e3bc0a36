// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A coloured dust particle. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /** STUB-ONLY */
    protected DustParticleOptions() { this(new Vector3f(1, 1, 1), 1.0F); }
    /** (rgb color, scale) */
    public DustParticleOptions(Vector3f color, float scale) { this.color = new Vector3f(color); this.scale = Math.max(0.01F, Math.min(4.0F, scale)); }
    /** getColor() */
    public Vector3f m_252837_() { return new Vector3f(color); }
    /** getScale() */
    public float m_175813_() { return scale; }
    @Override public ParticleType<?> m_6012_() {
        return net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7745_(new net.minecraft.resources.ResourceLocation("minecraft", "dust"));
    }
    @Override public String m_5942_() { return "minecraft:" + this; }
    @Override public String toString() { return "dust " + color.x + " " + color.y + " " + color.z + " " + scale; }
}
