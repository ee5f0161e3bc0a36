/*
 * Draws wireframe markers in the world for cached sound points while SoundPointRenderState allows
 * them. It runs once per frame on the client event bus, at the stage after translucent blocks.
 * Each point within 256 blocks of the camera is drawn as a small cube, a thin vertical marker and
 * a box showing its radius. All three share one color picked from the point's sound count.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.sound.SoundPoint;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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

/**
 * Renderiza visualizaciones in-world de los sound points.
 * Solo se activa cuando SoundPointRenderState indica que los puntos son visibles.
 *
 * Color por estado:
 *  - Verde:    punto con al menos 2 sonidos
 *  - Cyan:     punto con 1 sonido
 *  - Rojo:     punto sin sonidos asignados (estado vacío)
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class SoundPointRenderer {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so this check keeps drawing to a single pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (!SoundPointRenderState.isVisible()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Points are only drawn while a player and a level exist.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        PoseStack pose = event.getPoseStack();
        Vec3 camPos = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());

        pose.m_85836_();
        // Shifting by the negative camera position lets the boxes use raw world coordinates; the
        // matching pop after the loop restores the stack for later renderers.
        pose.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        for (SoundPoint p : ClientSoundPointsCache.getAll()) {
            if (p == null || !SoundPointRenderState.shouldRender(p)) continue;

            // Distancia desde la cámara
            double distSq = camPos.m_82531_(p.x, p.y, p.z);
            // Comparing squared distances avoids a square root; for example, a point 300 blocks
            // away gives 90000 > 65536 and is skipped.
            if (distSq > 256 * 256) continue;

            // A null sound list counts as zero sounds, so the point gets the empty color.
            int cnt = p.soundIds != null ? p.soundIds.size() : 0;
            float r, g, b;
            if (cnt == 0) { r = 1.0F; g = 0.3F; b = 0.3F; }        // Rojo
            else if (cnt == 1) { r = 0.2F; g = 0.9F; b = 1.0F; }    // Cyan
            else { r = 0.3F; g = 1.0F; b = 0.4F; }                  // Verde

            float a = 1.0F;
            // Cubo del punto
            AABB box = new AABB(p.x - 0.25, p.y - 0.25, p.z - 0.25,
                    p.x + 0.25, p.y + 0.25, p.z + 0.25);
            LevelRenderer.m_109646_(pose, lines, box, r, g, b, a);

            // Marker vertical que se extiende hacia arriba
            AABB marker = new AABB(p.x - 0.01, p.y + 0.25, p.z - 0.01,
                    p.x + 0.01, p.y + 2.0, p.z + 0.01);
            LevelRenderer.m_109646_(pose, lines, marker, r, g, b, 0.8F);

            // Caja del radio
            AABB radiusBox = new AABB(p.x - p.radius, p.y - p.radius, p.z - p.radius,
                    p.x + p.radius, p.y + p.radius, p.z + p.radius);
            LevelRenderer.m_109646_(pose, lines, radiusBox, r, g, b, 0.25F);
        }

        pose.m_85849_();
        // Ending the line batch here draws the queued lines now, after the pose has been restored.
        buffers.m_109912_(RenderType.m_110504_());
    }
}
