// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

/** A particle type without options: the type is its own options, and its network form is empty. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, com.mojang.brigadier.StringReader reader) { return (SimpleParticleType) type; }
        @Override public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, net.minecraft.network.FriendlyByteBuf buf) { return (SimpleParticleType) type; }
    };

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, DESERIALIZER); }
    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public void m_7711_(net.minecraft.network.FriendlyByteBuf buf) { }
    @Override public String m_5942_() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(this)); }
    /** codec(): the stand-in has no codecs */
    @Override public com.mojang.serialization.Codec<SimpleParticleType> m_7652_() { return null; }
}
