// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

import java.util.*;
import java.util.function.*;

/** implemented by the (missing) EditModeParticleOptions */
public interface ParticleOptions  {
    /** getType() */
    default ParticleType<?> m_6012_() { return null; }
    /** writeToNetwork(buf) */
    default void m_7711_(net.minecraft.network.FriendlyByteBuf p0) { }
    /** writeToString() */
    default String m_5942_() { return String.valueOf(m_6012_()); }
    public interface Deserializer<T extends net.minecraft.core.particles.ParticleOptions>  {
        /** fromCommand(type, reader) */
        T m_5739_(ParticleType<T> p0, com.mojang.brigadier.StringReader p1) throws com.mojang.brigadier.exceptions.CommandSyntaxException;
        /** fromNetwork(type, buf) */
        T m_6507_(ParticleType<T> p0, net.minecraft.network.FriendlyByteBuf p1);
    }
}
