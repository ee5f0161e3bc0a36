/*
 * Draws every cached camera path in the world while the player's m_21205_ item matches the camera
 * wand. Yellow lines join consecutive waypoints, and a light-blue 0.3-block box marks each
 * waypoint. All of it goes into one line buffer, which is flushed once the loop ends. Depth
 * testing is off during drawing, so the paths show through blocks.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.camera.CameraPath;
import com.welrolor.editmode.item.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class CameraRenderer {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws once per frame, at the stage after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!mc.f_91074_.m_21205_().m_150930_(ModItems.CAMERA_WAND.get())) return;

        PoseStack pose = event.getPoseStack();
        Camera cam = event.getCamera();
        Vec3 camPos = cam.m_90583_();

        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffer.m_6299_(RenderType.m_110504_());

        pose.m_85836_();
        // Waypoints are in world coordinates, so the pose moves by the negative camera position to
        // draw them relative to the view.
        pose.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        // Depth testing, depth writes and culling are all turned off, then turned back on after
        // the flush.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        for (CameraPath path : ClientCameraCache.getAll().values()) {
            // Stops at size-1 to pair each waypoint with the next, so a path with 0 or 1 waypoints
            // draws no line.
            for (int i = 0; i < path.waypoints.size() - 1; i++) {
                CameraPath.Waypoint a = path.waypoints.get(i);
                CameraPath.Waypoint b = path.waypoints.get(i + 1);
                drawLine(pose, lines,
                    (float)a.x, (float)a.y, (float)a.z,
                    (float)b.x, (float)b.y, (float)b.z,
                    1.0f, 1f, 0.0f, 1.0f);
            }
            for (int i = 0; i < path.waypoints.size(); i++) {
                CameraPath.Waypoint wp = path.waypoints.get(i);
                // Each marker reaches 0.15 out from the waypoint on every axis.
                AABB box = new AABB(
                    wp.x - 0.15, wp.y - 0.15, wp.z - 0.15,
                    wp.x + 0.15, wp.y + 0.15, wp.z + 0.15);
                LevelRenderer.m_109646_(pose, lines, box,
                    0.4f, 0.8f, 1.0f, 1.0f);
            }
        }

        // Flushes the line batch while the depth state is still off. Flushing after restoring that
        // state would hide lines behind blocks.
        buffer.m_109912_(RenderType.m_110504_());
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        pose.m_85849_();
    }

    private static void drawLine(PoseStack pose, VertexConsumer vc,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float r, float g, float b, float a) {
        // The unit direction of the segment is used as the normal of both vertices.
        float nx = x2 - x1, ny = y2 - y1, nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment keeps a zero normal instead of dividing by zero.
        if (len > 0) { nx /= len; ny /= len; nz /= len; }
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        vc.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a)
            .m_252939_(normal, nx, ny, nz).m_5752_();
        vc.m_252986_(matrix, x2, y2, z2).m_85950_(r, g, b, a)
            .m_252939_(normal, nx, ny, nz).m_5752_();
    }
}
