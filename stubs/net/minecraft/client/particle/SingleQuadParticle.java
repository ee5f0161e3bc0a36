// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.particle;

/** A particle drawn as one quad. */
public abstract class SingleQuadParticle extends Particle {
    /** quadSize */
    protected float f_107663_ = 0.1f;
    protected SingleQuadParticle(net.minecraft.client.multiplayer.ClientLevel level, double x, double y, double z) { super(level, x, y, z); }
    /** getU0() */
    protected abstract float m_5970_();
    /** getU1() */
    protected abstract float m_5952_();
    /** getV0() */
    protected abstract float m_5951_();
    /** getV1() */
    protected abstract float m_5950_();
}
