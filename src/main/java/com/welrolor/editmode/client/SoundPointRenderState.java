package com.welrolor.editmode.client;

import com.welrolor.editmode.sound.SoundPoint;

import net.minecraft.client.Minecraft;

/**
 * Client-only flag for drawing sound points in the world, toggled from SoundPointsScreen. Off by
 * default.
 */
public class SoundPointRenderState {
    private static boolean visible = false;

    public static boolean isVisible() { return visible; }
    public static void toggleVisible() { visible = !visible; }

    /** Only points in the dimension the client is in are drawn; none without a level. */
    public static boolean shouldRender(SoundPoint p) {
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null) return false;
        return level.m_46472_().m_135782_().toString().equals(p.dimension);
    }
}
