// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.particle;

import java.util.*;
import java.util.function.*;

public interface ParticleProvider<T extends net.minecraft.core.particles.ParticleOptions>  {
    /** createParticle(options, level, x,y,z, vx,vy,vz) */
    Particle m_6966_(T p0, net.minecraft.client.multiplayer.ClientLevel p1, double p2, double p3, double p4, double p5, double p6, double p7);
}
