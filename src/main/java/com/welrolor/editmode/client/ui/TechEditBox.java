package com.welrolor.editmode.client.ui;

import java.lang.reflect.Field;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Edit box that draws its own border, background, text, selection and
 * cursor instead of using vanilla's rendering.
 */
public class TechEditBox extends EditBox {
    private static final int PAD_X = 4;

    /**
     * Looked up once, by the plain name and then the runtime one. A failed lookup leaves null,
     * and readInt then returns its default instead of throwing.
     */
    private static final Field FIELD_DISPLAY_POS = findField("displayPos", "f_94100_");
    private static final Field FIELD_HIGHLIGHT_POS = findField("highlightPos", "f_94102_");

    private static Field findField(String... names) {
        for (String name : names) {
            try {
                Field f = EditBox.class.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private final Font customFont;
    /**
     * Mirrors the last value passed to m_94186_ and picks the light or dim text colour in the
     * render.
     */
    private boolean customEditable = true;

    public TechEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        this.customFont = font;
        this.m_94182_(false);
    }

    @Override
    public void m_94186_(boolean editable) {
        super.m_94186_(editable);
        this.customEditable = editable;
    }

    /**
     * The text width that vanilla scrolls within. The border is off, so vanilla would use the
     * whole width; this box draws its text inside 4 pixels of padding on each side.
     */
    @Override
    public int m_94210_() {
        return this.f_93618_ - 8;
    }

    private int readInt(Field f, int def) {
        if (f == null) return def;
        try { return f.getInt(this); } catch (Throwable t) { return def; }
    }

    /**
     * Shifts the click X by the inner text padding before vanilla's
     * hit test.
     */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // PAD_X must equal the 4-pixel textX offset in the render, or click positions and drawn
        // text drift apart.
        super.m_5716_(mouseX - PAD_X, mouseY);
    }

    @Override
    public void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int borderColor = this.m_93696_() ? 0xFF00FFFF : 0xFF444444;
        int bgColor = 0xFF1E1E1E;

        gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
        gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, borderColor);
        gfx.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);
        gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.f_93619_, borderColor);
        gfx.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);

        // Inset 1 pixel inside the border and paired with the call at the end of this method. No
        // return may be added between the two.
        gfx.m_280588_(this.m_252754_() + 1, this.m_252907_() + 1, this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1);

        // ---- Own text/cursor/highlight rendering with our colors --------
        Font font = this.customFont;
        String value = this.m_94155_();
        int displayPos = readInt(FIELD_DISPLAY_POS, 0);
        int cursorPos = this.m_94207_();
        // Defaulting to cursorPos gives an empty selection when the field can't be read, so no
        // highlight is drawn.
        int highlightPos = readInt(FIELD_HIGHLIGHT_POS, cursorPos);
        int textColor = this.customEditable ? 0xE0E0E0 : 0x707070;

        // 4 pixels of padding on each side. A 100-wide box leaves 92 for text.
        int innerW = this.m_94210_();
        int textY = this.m_252907_() + (this.f_93619_ - 8) / 2;
        int textX = this.m_252754_() + PAD_X; // visual left inner padding

        // Visible substring slice, starting at displayPos and trimmed to fit
        String visible = font.m_92834_(value.substring(Math.min(displayPos, value.length())), innerW);

        // The Math.min above keeps substring in range if displayPos is past the end of the text.
        // Positions are made relative to the slice and clamped to it. For example, displayPos 5
        // and cursor 8 give 3, and a cursor before displayPos gives 0.
        int cursorVis = clamp(cursorPos - displayPos, 0, visible.length());
        int hlVis = clamp(highlightPos - displayPos, 0, visible.length());
        int selStart = Math.min(hlVis, cursorVis);
        int selEnd = Math.max(hlVis, cursorVis);

        // Selection background (only when there is a selection)
        if (selStart != selEnd) {
            int sx1 = textX + font.m_92895_(visible.substring(0, selStart));
            int sx2 = textX + font.m_92895_(visible.substring(0, selEnd));
            // Spans textY-1 to textY+9, one pixel beyond the 8-pixel text on each side, at half
            // alpha.
            gfx.m_280509_(sx1, textY - 1, sx2, textY + 9, 0x804A7AB8);
        }

        // Text body
        gfx.m_280056_(font, visible, textX, textY, textColor, false);

        // Cursor bar (only when focused)
        boolean blinkOn = (System.currentTimeMillis() / 300L) % 2L == 0L;
        // Blink uses the wall clock, 300 ms on and 300 ms off, so every box blinks in phase.
        if (this.m_93696_() && blinkOn) {
            int cx = textX + font.m_92895_(visible.substring(0, cursorVis));
            gfx.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFFD0D0D0);
        }

        gfx.m_280618_();
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
