// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity;

/** An entity's box size. */
public class EntityDimensions {
    /** width, height, fixed */
    public final float f_20377_, f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) { f_20377_ = width; f_20378_ = height; f_20379_ = fixed; }
    /** scalable(w, h) */
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, false); }
    @Override public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
