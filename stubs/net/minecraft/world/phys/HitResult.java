// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.phys;

/** Where a ray stopped. */
public abstract class HitResult {
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) { this.f_82445_ = location; }
    /** getType() */
    public abstract Type m_6662_();

    public enum Type { MISS, BLOCK, ENTITY }
}
