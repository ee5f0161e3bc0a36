// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** A block in the world (the stand-in's blocks have no properties). */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** getBlock() */
    public Block m_60734_() { return block; }
    /** is(TagKey<Block>) */
    public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.standinIsInTag(block, tag); }
    /** isAir() */
    public boolean m_60795_() { return "block.minecraft.air".equals(block.m_7705_()); }
    @Override public String toString() { return "BlockState" + block; }
}
