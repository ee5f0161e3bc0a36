// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** An item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    /** STUB-ONLY */
    protected BlockItem() { this(new Block(), new Properties()); }
    public BlockItem(Properties p) { this(new Block(), p); }
    public BlockItem(Block block, Properties p) { super(p); this.block = block; }

    /** getBlock() */
    public Block m_40614_() { return block; }
    @Override public String m_5524_() { return block.m_7705_(); }
}
