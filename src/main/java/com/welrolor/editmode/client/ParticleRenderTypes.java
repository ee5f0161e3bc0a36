/*
 * Hands out one ParticleRenderType per texture and reuses it, so every request for the same
 * ResourceLocation gets the same object. Each type binds its texture before a quad batch and draws
 * the batch when it ends.
 */
package com.welrolor.editmode.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public final class ParticleRenderTypes {
    private ParticleRenderTypes() {}

    /**
     * computeIfAbsent on ConcurrentHashMap builds the type at most once per texture, even with
     * concurrent callers.
     */
    private static final Map<ResourceLocation, ParticleRenderType> CACHE = new ConcurrentHashMap<>();

    public static ParticleRenderType of(ResourceLocation texture) {
        return CACHE.computeIfAbsent(texture, ParticleRenderTypes::create);
    }

    private static ParticleRenderType create(ResourceLocation texture) {
        return new ParticleRenderType() {
            @Override
            public void m_6505_(BufferBuilder buffer, TextureManager tm) {
                // Depth writes are turned off and blending is turned on, so overlapping
                // translucent particles do not hide each other. The texture goes to slot 0 before
                // the buffer starts QUADS in the f_85813_ format.
                RenderSystem.depthMask(false);
                RenderSystem.setShaderTexture(0, texture);
                RenderSystem.setShader(GameRenderer::m_172829_);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                buffer.m_166779_(VertexFormat.Mode.QUADS,
                        DefaultVertexFormat.f_85813_);
            }

            @Override
            public void m_6294_(Tesselator tesselator) {
                // Ends the batch begun in m_6505_ by calling m_85914_ on the tesselator.
                tesselator.m_85914_();
            }

            @Override
            public String toString() {
                // Includes the texture so each cached type can be told apart in logs.
                return "editmode:" + texture;
            }
        };
    }
}
