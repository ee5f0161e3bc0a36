/*
 * Base screen that paints a dark full-size backdrop with a faint 32-pixel grid, then calls
 * renderPanels, then draws each registered widget, then calls renderForeground, so each layer
 * covers the one before it. The m_7856_ override stamps openTime, which drives a fade-in that
 * drawPanel applies to panel colours, while panel titles can use a sine-based pulsing accent.
 * Buttons are added through addTechButton, which wraps them as TechButton with an optional
 * tooltip.
 */
package com.welrolor.editmode.client.ui;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class BaseEditModeScreen extends Screen {
    /**
     * Clock reading from Util.m_137550_ taken in m_7856_; getFadeProgress measures elapsed time
     * against it.
     */
    protected long openTime;

    protected BaseEditModeScreen(Component title) {
        super(title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.openTime = Util.m_137550_();
    }

    protected void addTechButton(int x, int y, int width, int height, String translationKey, Button.OnPress onPress, int textColor, String tooltipText) {
        TechButton btn = new TechButton(x, y, width, height, Component.m_237115_(translationKey), onPress, textColor);
        // A null or empty tooltipText leaves the button with no tooltip.
        if (tooltipText != null && !tooltipText.isEmpty()) {
            btn.m_257544_(Tooltip.m_257550_(Component.m_237113_(tooltipText)));
        }
        this.m_142416_(btn);
    }

    protected void addTechButton(int x, int y, int width, int height, Component text, Button.OnPress onPress, int textColor, String tooltipText) {
        TechButton btn = new TechButton(x, y, width, height, text, onPress, textColor);
        if (tooltipText != null && !tooltipText.isEmpty()) {
            btn.m_257544_(Tooltip.m_257550_(Component.m_237113_(tooltipText)));
        }
        this.m_142416_(btn);
    }

    protected float getFadeProgress() {
        // Elapsed time is divided by 300 and clamped to 0..1, then eased out as 1-(1-t)^2: at 150
        // elapsed t is 0.5 and the result is 0.75, so the fade moves fast at first and slows near
        // the end.
        float fadeIn = Mth.m_14036_((Util.m_137550_() - this.openTime) / 300.0f, 0.0f, 1.0f);
        return 1.0f - (1.0f - fadeIn) * (1.0f - fadeIn);
    }

    protected int getPulsingAccent() {
        // The sine is scaled to swing between 0.6 and 1.0, so the weight passed to
        // UITheme.lerpColor never drops below 0.6.
        float pulse = (float) (Math.sin(Util.m_137550_() / 400.0) * 0.2 + 0.8);
        return UITheme.lerpColor(0xFF00FFFF, 0xFF88FFFF, pulse);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF101010);
        
        // Grid lines are 1 pixel wide every 32 pixels, and the 0x06 alpha keeps them barely
        // visible.
        int step = 32;
        for (int x = 0; x < this.f_96543_; x += step) {
            gfx.m_280509_(x, 0, x + 1, this.f_96544_, 0x06FFFFFF);
        }
        for (int y = 0; y < this.f_96544_; y += step) {
            gfx.m_280509_(0, y, this.f_96543_, y + 1, 0x06FFFFFF);
        }

        this.renderPanels(gfx, mouseX, mouseY, partialTick);

        for (Renderable renderable : this.f_169369_) {
            renderable.m_88315_(gfx, mouseX, mouseY, partialTick);
        }
        
        this.renderForeground(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Left empty so nothing else is drawn under the backdrop that m_88315_ paints itself.
     */
    @Override
    public void m_280273_(GuiGraphics gfx) {
    }

    protected void renderPanels(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
    }

    protected void renderForeground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
    }

    protected void drawPanel(GuiGraphics gfx, int x, int y, int width, int height, Component title, boolean usePulsingColor) {
        float fade = this.getFadeProgress();
        int bg = UITheme.applyAlpha(0xFF1E1E1E, fade);
        int border = UITheme.applyAlpha(0xFF333333, fade);
        // Only the title colour can pulse; background and border always use fixed colours.
        int titleColor = usePulsingColor ? this.getPulsingAccent() : 0xFF00FFFF;
        int textCol = UITheme.applyAlpha(titleColor, fade);
        
        gfx.m_280509_(x, y, x + width, y + height, bg);
        gfx.m_280509_(x, y, x + width, y + 1, border);
        gfx.m_280509_(x, y + height - 1, x + width, y + height, border);
        gfx.m_280509_(x, y, x + 1, y + height, border);
        gfx.m_280509_(x + width - 1, y, x + width, y + height, border);
        gfx.m_280614_(this.f_96547_, title, x + 10, y + 10, textCol, false);
        // Separator line under the title, inset 5 pixels from each side and faded like the border.
        gfx.m_280509_(x + 5, y + 22, x + width - 5, y + 23, border);
    }
}
