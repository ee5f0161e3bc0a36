/*
 * Button that draws its own flat face: background, border, text colour and a left accent bar all
 * blend between idle and highlighted colours by a hover value that eases toward 1 while m_198029_
 * is true and toward 0 otherwise.
 */
package com.welrolor.editmode.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TechButton extends Button {
    private final int defaultTextColor;
    /**
     * Per-instance blend weight, stepped once per draw call, so how fast it eases depends on how
     * often the button is drawn.
     */
    private float hoverAnim = 0.0f;

    public TechButton(int x, int y, int width, int height, Component message, OnPress onPress, int textColor) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
        this.defaultTextColor = textColor;
    }

    protected void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        float target = this.m_198029_() ? 1.0f : 0.0f;
        // Moves 15 percent of the remaining gap each call: from 0 while hovered it goes 0.15, then
        // 0.2775, approaching 1 without a fixed end step.
        this.hoverAnim += (target - this.hoverAnim) * 0.15f;
        
        int bgColor = UITheme.lerpColor(0xFF2A2A2A, 0xFF3A3A3A, hoverAnim);
        int borderColor = UITheme.lerpColor(0xFF444444, 0xFF00FFFF, hoverAnim);
        int currentTextColor = UITheme.lerpColor(this.defaultTextColor, 0xFFFFFFFF, hoverAnim);

        gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
        
        // Top
        gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, borderColor);
        // Bottom
        gfx.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);
        // Left
        gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.f_93619_, borderColor);
        // Right
        gfx.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);

        // Left accent line
        if (hoverAnim > 0.01f) {
            // The cast truncates, so the bar stays 0 pixels wide until hoverAnim reaches about
            // 0.34 and is 2 pixels wide until it reaches 1.
            int accentWidth = (int)(3.0f * hoverAnim);
            int accentColor = UITheme.lerpColor(0xFF00FFFF, 0xFF88FFFF, hoverAnim);
            gfx.m_280509_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + 1 + accentWidth, this.m_252907_() + this.f_93619_ - 1, accentColor);
        }

        // Text is centred horizontally and offset by (height - 8) / 2 vertically, so a
        // 20-pixel-tall button puts it 6 pixels down.
        gfx.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, currentTextColor);
    }
}
