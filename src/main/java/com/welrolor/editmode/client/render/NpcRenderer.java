/*
 * Draws an NpcEntity on the client. The renderer is registered for the NPC entity type on the mod
 * bus. Each frame it looks up the entity's geometry and texture by model id, applies a yaw-based
 * rotation and a uniform scale, and, when an animation name is set and cached, computes a map of
 * named transforms for the current time. It then hands everything to NpcModelRenderer.render. All
 * cache lookups use the model id, so an id with no cached geometry draws nothing.
 */
package com.welrolor.editmode.client.render;

import com.welrolor.editmode.client.model.AnimationController;
import com.welrolor.editmode.client.model.ClientAnimationCache;
import com.welrolor.editmode.client.model.ClientModelCache;
import com.welrolor.editmode.client.model.NpcModelRenderer;
import com.welrolor.editmode.entity.ModEntities;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.model.anim.AnimationModel;
import com.welrolor.editmode.model.geo.GeometryModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Рендерер для {@link NpcEntity}.
 *
 * Логика:
 * 1. Берём локальный {@link GeometryModel} через {@link ClientModelCache}.
 * 2. Берём текущую анимацию из {@link ClientAnimationCache} по имени из
 *    {@code entity.getActiveAnim()}.
 * 3. {@link AnimationController#compute} считает overrides → {@link NpcModelRenderer#render} рисует модель.
 */
@Mod.EventBusSubscriber(modid = "editmode", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class NpcRenderer extends EntityRenderer<NpcEntity> {

    /**
     * Texture used whenever the client cache has none for the entity's model id, so m_5478_ below
     * never returns null.
     */
    private static final ResourceLocation FALLBACK = new ResourceLocation("minecraft",
            "textures/entity/player/wide/steve.png");

    public NpcRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(NpcEntity entity) {
        // Looks up the texture by the same model id that the geometry lookup uses; a null result
        // selects FALLBACK.
        ResourceLocation tex = ClientModelCache.getTexture(entity.getModelId());
        return tex != null ? tex : FALLBACK;
    }

    @Override
    public void m_7392_(NpcEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        String modelId = entity.getModelId();
        // May be null when no geometry is cached for this id; the pose calls at the start and end
        // of the method still run either way.
        GeometryModel geo = ClientModelCache.getGeometry(modelId);

        // Поворот
        pose.m_85836_();
        // The angle passed is 180 minus yaw: yaw 0 gives 180, and yaw 90 gives 90.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - yaw));

        float s = entity.getNpcScale();
        // The same factor goes to all three arguments, so a scale of 2 gives (2, 2, 2) and a scale
        // of 1 leaves the model unchanged.
        pose.m_85841_(s, s, s);

        if (geo != null) {
            ResourceLocation tex = m_5478_(entity);
            // Stays null when no animation name is set, the name is empty, or the cache has no
            // animation for it; render then receives null.
            Map<String, AnimationController.Transform> overrides = null;
            String animName = entity.getActiveAnim();
            if (animName != null && !animName.isEmpty()) {
                AnimationModel anim = ClientAnimationCache.get(modelId, animName);
                if (anim != null) {
                    // тики -> секунды
                    float timeSec = (entity.f_19797_ + partialTick) * 0.05f;
                    overrides = AnimationController.compute(anim, timeSec);
                }
            }
            NpcModelRenderer.render(geo, tex, pose, buffers, light, OverlayTexture.f_118083_, overrides);
        }

        pose.m_85849_();
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Supplies the constructor as the factory for the NPC entity type; the cast drops the
        // generic parameter so the type fits the call.
        event.registerEntityRenderer((EntityType) ModEntities.NPC.get(), NpcRenderer::new);
    }
}
