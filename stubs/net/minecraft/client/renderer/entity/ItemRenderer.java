// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.entity;

import java.util.*;
import java.util.function.*;

public class ItemRenderer  {
    /** renderStatic(stack, ctx, light, overlay, pose, buffers, level, seed) */
    public void m_269128_(net.minecraft.world.item.ItemStack p0, net.minecraft.world.item.ItemDisplayContext p1, int p2, int p3, com.mojang.blaze3d.vertex.PoseStack p4, net.minecraft.client.renderer.MultiBufferSource p5, net.minecraft.world.level.Level p6, int p7) {  }
}
