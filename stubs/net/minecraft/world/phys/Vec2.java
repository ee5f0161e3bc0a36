// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.phys;

/** Two floats (a rotation: x = pitch, y = yaw, as command sources hold it). */
public class Vec2 {
    /** ZERO */
    public static final Vec2 f_82462_ = new Vec2(0, 0);
    /** x, y */
    public final float f_82470_, f_82471_;

    public Vec2(float x, float y) { f_82470_ = x; f_82471_ = y; }
    @Override public boolean equals(Object o) { return o instanceof Vec2 v && v.f_82470_ == f_82470_ && v.f_82471_ == f_82471_; }
    @Override public int hashCode() { return Float.hashCode(f_82470_) * 31 + Float.hashCode(f_82471_); }
    @Override public String toString() { return "(" + f_82470_ + ", " + f_82471_ + ")"; }
}
