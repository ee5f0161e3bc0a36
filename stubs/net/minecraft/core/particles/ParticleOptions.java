// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core.particles;

import java.util.*;
import java.util.function.*;

/** The options of one particle: its type, its network form and its text form. */
public interface ParticleOptions  {
    /** getType() */
    ParticleType<?> m_6012_();
    /** writeToNetwork(buf) */
    void m_7711_(net.minecraft.network.FriendlyByteBuf p0);
    /** writeToString() */
    String m_5942_();
    public interface Deserializer<T extends net.minecraft.core.particles.ParticleOptions>  {
        /** fromCommand(type, reader) */
        T m_5739_(ParticleType<T> p0, com.mojang.brigadier.StringReader p1) throws com.mojang.brigadier.exceptions.CommandSyntaxException;
        /** fromNetwork(type, buf) */
        T m_6507_(ParticleType<T> p0, net.minecraft.network.FriendlyByteBuf p1);
    }
}
