// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** Draws nothing: uses the providers registered by type (standin.Host.particleProviders), records every particle it is asked to add, ticks the ones it made. */
public class ParticleEngine {
    /** One recorded request. */
    public record Added(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz, boolean made) { }

    private final List<Added> log = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();

    /** createParticle: made with the type's provider when one is registered and the client has a level; recorded either way. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle standinAdd(ParticleType<T> type, T options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = type == null ? null : (ParticleProvider<T>) standin.Host.particleProviders.get(type);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        Particle p = provider == null || mc == null || mc.f_91073_ == null ? null : provider.m_6966_(options, mc.f_91073_, x, y, z, dx, dy, dz);
        if (p != null) particles.add(p);
        log.add(new Added(options, x, y, z, dx, dy, dz, p != null));
        return p;
    }
    /** Stand-in: the requests recorded so far. */
    public List<Added> standinLog() { return log; }
    /** Stand-in: one tick of every live particle; dead ones are dropped. */
    public void standinTick() {
        for (Particle p : List.copyOf(particles)) {
            p.m_5989_();
            if (!p.m_107276_()) particles.remove(p);
        }
    }
}
