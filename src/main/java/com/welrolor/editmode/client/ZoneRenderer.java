/*
 * Draws wireframe boxes in the world on every frame, during the after-translucent-blocks stage
 * only. Each visible cached zone gets a green box, each selected corner block gets a slightly
 * enlarged yellow box, and when both corners are set an orange box covers the region between them.
 * All boxes go into one line vertex consumer taken from the shared buffer source and are drawn in
 * world coordinates, offset by the negated camera position. Depth testing, depth writes and face
 * culling are switched off around the drawing and switched back on afterwards in reverse order.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.zone.Zone;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders all visible zones and the current selection as wireframe boxes in the
 * world. Hooks {@link RenderLevelStageEvent} which is purely client-side.
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class ZoneRenderer {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages, so without this check the boxes would be drawn more
        // than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        PoseStack pose = event.getPoseStack();
        Camera cam = event.getCamera();
        Vec3 camPos = cam.m_90583_();

        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());

        pose.m_85836_();
        // Offsetting by the negated camera position lets every box below be given in plain world
        // block coordinates.
        pose.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        // With depth testing and depth writes off, the wireframes stay visible through terrain.
        // All three settings are undone in reverse order after the lines are submitted.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        // Render every zone in the cache as a green wireframe box, unless hidden.
        for (Zone z : ClientZoneCache.getAll().values()) {
            // Hidden zones stay in the cache and are only skipped while drawing.
            if (!ClientZoneCache.isVisible(z.name)) continue;
            AABB box = z.toAABB();
            LevelRenderer.m_109646_(pose, lines, box, 0.2f, 1.0f, 0.2f, 1.0f);
        }

        // Draw pos1 and pos2 in yellow, slightly enlarged around the block
        BlockPos p1 = ClientSelectionCache.getPos1();
        BlockPos p2 = ClientSelectionCache.getPos2();
        if (p1 != null) {
            // Growing the block by 0.05 on every side keeps the outline just outside its faces. A
            // block at (10, 64, -3) gives a box from (9.95, 63.95, -3.05) to (11.05, 65.05,
            // -1.95).
            AABB box = new AABB(p1.m_123341_() - 0.05, p1.m_123342_() - 0.05, p1.m_123343_() - 0.05,
                    p1.m_123341_() + 1.05, p1.m_123342_() + 1.05, p1.m_123343_() + 1.05);
            LevelRenderer.m_109646_(pose, lines, box, 1.0f, 1.0f, 0.2f, 1.0f);
        }
        if (p2 != null) {
            AABB box = new AABB(p2.m_123341_() - 0.05, p2.m_123342_() - 0.05, p2.m_123343_() - 0.05,
                    p2.m_123341_() + 1.05, p2.m_123342_() + 1.05, p2.m_123343_() + 1.05);
            LevelRenderer.m_109646_(pose, lines, box, 1.0f, 1.0f, 0.2f, 1.0f);
        }
        // Both set? Draw the AABB they would create, in orange.
        if (p1 != null && p2 != null) {
            // Taking the min and max makes the order of the corners irrelevant, and the +1
            // includes the far block. Corners (2, 5, 8) and (0, 5, 3) give a box from (0, 5, 3) to
            // (3, 6, 9).
            AABB box = new AABB(
                    Math.min(p1.m_123341_(), p2.m_123341_()),
                    Math.min(p1.m_123342_(), p2.m_123342_()),
                    Math.min(p1.m_123343_(), p2.m_123343_()),
                    Math.max(p1.m_123341_(), p2.m_123341_()) + 1,
                    Math.max(p1.m_123342_(), p2.m_123342_()) + 1,
                    Math.max(p1.m_123343_(), p2.m_123343_()) + 1);
            LevelRenderer.m_109646_(pose, lines, box, 1.0f, 0.6f, 0.1f, 1.0f);
        }

        // The line render type is passed back to the buffer source here, before the depth and cull
        // settings are restored.
        buffer.m_109912_(RenderType.m_110504_());

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        pose.m_85849_();
    }
}
