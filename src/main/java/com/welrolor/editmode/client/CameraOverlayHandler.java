/*
 * Each client tick ends by running the overlay's fade step. While a path is active, the start of
 * each frame moves the player to the sampled camera, and the viewport hooks override yaw, pitch
 * and FOV. The black fade is drawn over the whole GUI whenever its alpha is above 0.001.
 */
package com.welrolor.editmode.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only hooks that push the overlay's interpolated camera and fade into the game while a
 * path is active. The client tick also opens MainScreen and SkillsPlayerScreen on their keys.
 */
@Mod.EventBusSubscriber(modid = "editmode", value = Dist.CLIENT)
public class CameraOverlayHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase, so the fade falls by a fixed step per tick.
        if (event.phase != TickEvent.Phase.END) return;
        CameraOverlay.tick();
        // The mod's keys (KeyBindings) act in game with no screen open; every click is consumed.
        Minecraft mc = Minecraft.m_91087_();
        while (KeyBindings.OPEN_MENU.get().m_90859_()) if (mc.f_91074_ != null && mc.f_91080_ == null) mc.m_91152_(new MainScreen());
        while (KeyBindings.OPEN_SKILLS.get().m_90859_()) if (mc.f_91074_ != null) mc.m_91152_(new SkillsPlayerScreen(null));
    }

    @SubscribeEvent
    public static void onRenderTickStart(TickEvent.RenderTickEvent event) {
        // Uses the START phase so the player holds the sampled position before the frame is drawn.
        if (event.phase != TickEvent.Phase.START) return;
        if (!CameraOverlay.isActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        CameraOverlay.applyInterpolation(mc.f_91074_);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!CameraOverlay.isActive()) return;
        // Sets the angles again at the view stage, each from a fresh sample.
        event.setYaw(CameraOverlay.getInterpolatedYaw());
        event.setPitch(CameraOverlay.getInterpolatedPitch());
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!CameraOverlay.isActive()) return;
        event.setFOV(CameraOverlay.getInterpolatedFov());
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        float alpha = CameraOverlay.getFadeAlpha();
        // Skips drawing once the fade has all but gone.
        if (alpha <= 0.001f) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        // The alpha goes into the top byte of an ARGB colour. For example, 0.5 gives 127, which
        // makes 0x7F000000, a half-opaque black.
        int a = (int)(Math.min(1f, alpha) * 255) << 24;
        g.m_280509_(0, 0, w, h, a | 0x000000);
    }
}
