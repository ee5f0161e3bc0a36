// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** A block position. */
public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing(x,y,z): the block holding that point */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    /** toShortString() "x, y, z" */
    public String m_123344_() { return m_123341_() + ", " + m_123342_() + ", " + m_123343_(); }
    /** offset(dx,dy,dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    /** below() / above() */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    /** getCenter() */
    public Vec3 m_252807_() { return Vec3.m_82512_(this); }
}
