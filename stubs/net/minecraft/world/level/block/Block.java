// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A block kind; its id is its key in BuiltInRegistries.f_256975_ (the block registry). One state per block. */
public class Block {
    private final BlockState defaultState = new BlockState(this);

    public Block() { }

    /** defaultBlockState() */
    public BlockState m_49966_() { return defaultState; }
    /** getDescriptionId(): "block.<namespace>.<path>" */
    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        if (id == null) id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + id + "}";
    }
}
