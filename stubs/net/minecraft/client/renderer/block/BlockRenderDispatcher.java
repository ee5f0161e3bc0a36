// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.block;

import java.util.*;
import java.util.function.*;

public class BlockRenderDispatcher  {
    /** renderSingleBlock(state, pose, buffers, light, overlay) */
    public void m_110912_(net.minecraft.world.level.block.state.BlockState p0, com.mojang.blaze3d.vertex.PoseStack p1, net.minecraft.client.renderer.MultiBufferSource p2, int p3, int p4) {  }
}
