// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

/** A kind of particle. */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final ParticleOptions.Deserializer<T> deserializer;

    /** STUB-ONLY */
    protected ParticleType() { this(false, null); }
    /** (overrideLimiter, deserializer) */
    public ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.overrideLimiter = overrideLimiter; this.deserializer = deserializer;
    }
    /** getDeserializer() */
    public ParticleOptions.Deserializer<T> m_123743_() { return deserializer; }
    /** codec() */
    public abstract com.mojang.serialization.Codec<T> m_7652_();
}
