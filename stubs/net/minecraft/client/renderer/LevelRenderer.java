// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer;

import java.util.*;
import java.util.function.*;

public class LevelRenderer  {
    /** renderLineBox(pose, consumer, box, r,g,b,a) */
    public static void m_109646_(com.mojang.blaze3d.vertex.PoseStack p0, com.mojang.blaze3d.vertex.VertexConsumer p1, net.minecraft.world.phys.AABB p2, float p3, float p4, float p5, float p6) {  }
}
