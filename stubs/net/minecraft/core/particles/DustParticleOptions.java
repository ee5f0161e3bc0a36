// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A coloured dust particle: its network form is the colour then the scale, four floats. */
public class DustParticleOptions implements ParticleOptions {
    /** DESERIALIZER (stand-in name): reads "r g b scale" after the id, or the four floats m_7711_ writes */
    public static final ParticleOptions.Deserializer<DustParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override public DustParticleOptions m_5739_(ParticleType<DustParticleOptions> type, com.mojang.brigadier.StringReader reader)
                throws com.mojang.brigadier.exceptions.CommandSyntaxException {
            float[] f = new float[4];
            for (int i = 0; i < 4; i++) { reader.skipWhitespace(); f[i] = (float) reader.readDouble(); }
            return new DustParticleOptions(new Vector3f(f[0], f[1], f[2]), f[3]);
        }
        @Override public DustParticleOptions m_6507_(ParticleType<DustParticleOptions> type, net.minecraft.network.FriendlyByteBuf buf) {
            return new DustParticleOptions(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat());
        }
    };

    private final Vector3f color;
    private final float scale;

    /** (rgb color, scale) */
    public DustParticleOptions(Vector3f color, float scale) { this.color = new Vector3f(color); this.scale = Math.max(0.01F, Math.min(4.0F, scale)); }
    @Override public ParticleType<?> m_6012_() {
        return net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7745_(new net.minecraft.resources.ResourceLocation("minecraft", "dust"));
    }
    @Override public void m_7711_(net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeFloat(color.x);
        buf.writeFloat(color.y);
        buf.writeFloat(color.z);
        buf.writeFloat(scale);
    }
    @Override public String m_5942_() { return "minecraft:dust " + color.x + " " + color.y + " " + color.z + " " + scale; }
}
