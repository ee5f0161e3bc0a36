// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** A ray that hit a block, or missed. */
public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) {
        super(location);
        this.blockPos = pos;
        this.miss = miss;
    }
    /** getType() */
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
