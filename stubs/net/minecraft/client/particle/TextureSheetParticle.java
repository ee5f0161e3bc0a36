// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.particle;

/** A quad particle textured from the particle sheet (whole sprite here). */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureSheetParticle(net.minecraft.client.multiplayer.ClientLevel level, double x, double y, double z) { super(level, x, y, z); }
    /** getU0() */
    protected float m_5970_() { return 0f; }
    /** getU1() */
    protected float m_5952_() { return 1f; }
    /** getV0() */
    protected float m_5951_() { return 0f; }
    /** getV1() */
    protected float m_5950_() { return 1f; }
}
