// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

/** A particle type without options: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /** STUB-ONLY */
    protected SimpleParticleType() { this(false); }
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, null); }
    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public String m_5942_() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(this)); }
    /** codec(): the stand-in has no codecs */
    @Override public com.mojang.serialization.Codec<SimpleParticleType> m_7652_() { return null; }
}
