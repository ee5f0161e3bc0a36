/*
 * Edits one ARGB int, current, which starts as initial. A palette click swaps the RGB and keeps
 * the alpha, an alpha preset swaps the alpha and keeps the RGB, and typing exactly 8 hex digits
 * sets all 32 bits. m_88315_ and m_6375_ each rebuild the same layout from the screen size and the
 * anchors set in m_7856_, so any change to positions must be made in both. OK passes current to
 * onPick and then switches back to parent, while Cancel and m_7379_ switch back without calling
 * onPick.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.ui.TechEditBox;
import com.welrolor.editmode.client.ui.UITheme;

import java.util.function.IntConsumer;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Минималистичный color-picker без сторонних зависимостей: пресет-палитра 18
 * цветов + alpha-пресеты + simple hex-ввод. Без радужного круга.
 */
public class ColorPickerScreen extends Screen {

    /**
     * 18 opaque entries are laid out as 3 rows of 6 (col = i % 6, row = i / 6); only their RGB
     * bits are used on click.
     */
    private static final int[] PALETTE = new int[]{
        0xFFFFFFFF, 0xFF000000, 0xFF888888, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF,
        0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF, 0xFFFF8000, 0xFF8000FF, 0xFF0080FF,
        0xFF2A2A2A, 0xFF3F3F3F, 0xFFC6C6C6, 0xFF4A90E2, 0xFF55FF55, 0xFFFF5555
    };

    /**
     * The labels show a*100/255 in integer math, so 0x40 gives 25, 0x80 gives 50, 0xC0 gives 75
     * and 0xFF gives 100.
     */
    private static final int[] ALPHAS = new int[]{0x00, 0x40, 0x80, 0xC0, 0xFF};

    private final Screen parent;
    private final int initial;
    private final IntConsumer onPick;

    private int current;
    private TechEditBox hexBox;

    private long openTime;

    public ColorPickerScreen(Screen parent, int initial, IntConsumer onPick) {
        super(Component.m_237113_("Цвет"));
        this.parent = parent;
        this.initial = initial;
        this.current = initial;
        this.onPick = onPick;
    }

    @Override
    protected void m_7856_() {
        // Resetting openTime here restarts the fade-in each time m_7856_ runs.
        this.openTime = Util.m_137550_();
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        this.hexBox = new TechEditBox(this.f_96547_, cx - 80, cy - 96, 160, 18, Component.m_237113_("ARGB"));
        this.hexBox.m_94199_(8);
        // The box is seeded with the zero-padded uppercase hex of current; for example, 0xFF4A90E2
        // becomes "FF4A90E2".
        this.hexBox.m_94144_(String.format("%08X", current));
        this.hexBox.m_94151_(s -> {
            try {
                // Shorter input is ignored. Long.parseLong then the int cast keep the low 32 bits,
                // so "80FF0000" becomes the negative int 0x80FF0000. Non-hex text throws, and the
                // catch leaves current unchanged.
                if (s.length() == 8) {
                    long v = Long.parseLong(s, 16);
                    current = (int) v;
                }
            } catch (Exception ignored) {}
        });
        m_142416_(this.hexBox);
        // Six columns span 5*26 + 22 = 152 px, so starting at cx - 76 centers the palette.
        this.paletteX = cx - 76;
        this.paletteY = cy - 48;
        this.alphaY = cy + 34;
    }

    /** Easing — quadratic ease-out. */
    private float getFadeProgress() {
        // Elapsed milliseconds are mapped to 0..1 over 300 ms and then eased; at 150 ms, f = 0.5
        // gives 1 - 0.25 = 0.75.
        float f = Mth.m_14036_((Util.m_137550_() - openTime) / 300.0f, 0.0f, 1.0f);
        return 1.0f - (1.0f - f) * (1.0f - f);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mx, int my, float pt) {
        float fade = getFadeProgress();
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        gg.m_280509_(0, 0, this.f_96543_, this.f_96544_, UITheme.applyAlpha(0xC0000000, fade));

        int panelW = 310;
        int panelH = 216;
        int px = cx - panelW / 2;
        int py = cy - panelH / 2;
        int panelBg = UITheme.applyAlpha(0xFF1E1E1E, fade);
        int border = UITheme.applyAlpha(0xFF333333, fade);
        gg.m_280509_(px, py, px + panelW, py + panelH, panelBg);
        gg.m_280509_(px, py, px + panelW, py + 1, border);
        gg.m_280509_(px, py + panelH - 1, px + panelW, py + panelH, border);
        gg.m_280509_(px, py, px + 1, py + panelH, border);
        gg.m_280509_(px + panelW - 1, py, px + panelW, py + panelH, border);

        gg.m_280137_(f_96547_, "Выбор цвета", cx, py + 10, UITheme.applyAlpha(0xFF00FFFF, fade));

        int previewY = py + 26;
        // The preview uses current without the fade, so its own alpha shows the picked
        // transparency.
        gg.m_280509_(cx - 40, previewY, cx + 40, previewY + 18, current);
        gg.m_280509_(cx - 40, previewY, cx + 40, previewY + 1, border);
        gg.m_280509_(cx - 40, previewY + 17, cx + 40, previewY + 18, border);
        gg.m_280509_(cx - 40, previewY, cx - 39, previewY + 18, border);
        gg.m_280509_(cx + 39, previewY, cx + 40, previewY + 18, border);
        gg.m_280137_(f_96547_, "#" + String.format("%08X", current), cx, previewY + 22,
                UITheme.applyAlpha(0xFFAAAAAA, fade));

        gg.m_280056_(f_96547_, "Палитра:", px + 10, this.paletteY - 14, UITheme.applyAlpha(0xFFAAAAAA, fade), false);
        for (int i = 0; i < PALETTE.length; i++) {
            int col = i % 6;
            int row = i / 6;
            int sx = this.paletteX + col * 26;
            int sy = this.paletteY + row * 26;
            // This hover test matches the hit test in m_6375_ exactly.
            boolean hover = mx >= sx && mx < sx + SWATCH && my >= sy && my < sy + SWATCH;
            renderSwatch(gg, PALETTE[i], sx, sy, hover, fade);
        }

        // Five 50 px buttons stepped 54 px apart span 266 px, from cx - 135 to cx + 131.
        int ax = cx - 135;
        for (int i = 0; i < ALPHAS.length; i++) {
            int a = ALPHAS[i];
            int bx = ax + i * 54;
            boolean hover = mx >= bx && mx < bx + 50 && my >= this.alphaY && my < this.alphaY + 18;
            int bgCol = hover ? 0xFF3A3A3A : 0xFF2A2A2A;
            int brCol = hover ? 0xFF00FFFF : 0xFF444444;
            bgCol = UITheme.applyAlpha(bgCol, fade);
            brCol = UITheme.applyAlpha(brCol, fade);
            gg.m_280509_(bx, this.alphaY, bx + 50, this.alphaY + 18, bgCol);
            gg.m_280509_(bx, this.alphaY, bx + 50, this.alphaY + 1, brCol);
            gg.m_280509_(bx, this.alphaY + 17, bx + 50, this.alphaY + 18, brCol);
            gg.m_280509_(bx, this.alphaY, bx + 1, this.alphaY + 18, brCol);
            gg.m_280509_(bx + 49, this.alphaY, bx + 50, this.alphaY + 18, brCol);
            // The bar width scales the alpha to 46 px; for example, 0x80 gives 46*128/255 = 23.
            int fillW = 46 * a / 255;
            if (fillW > 0) gg.m_280509_(bx + 2, this.alphaY + 14, bx + 2 + fillW, this.alphaY + 16,
                    UITheme.applyAlpha(0xFF00FFFF, fade));
            gg.m_280137_(f_96547_, "α " + (a * 100 / 255), bx + 25, this.alphaY + 2,
                    UITheme.applyAlpha(0xFFAAAAAA, fade));
        }

        int oy = cy + 68;
        // The OK and Cancel rectangles (cx - 82..cx - 2 and cx + 2..cx + 82, at y = cy + 68) are
        // repeated in m_6375_.
        renderTextButton(gg, "OK", cx - 82, oy, 80, 20, mx >= cx - 82 && mx < cx - 2 && my >= oy && my < oy + 20,
                0xFF55FF55, fade);
        renderTextButton(gg, "Отмена", cx + 2, oy, 80, 20, mx >= cx + 2 && mx < cx + 82 && my >= oy && my < oy + 20,
                0xFFFF5555, fade);
        super.m_88315_(gg, mx, my, pt);
    }

    /**
     * These anchors are assigned in m_7856_ and read by both drawing and click handling.
     */
    private int paletteX, paletteY;
    private int alphaX, alphaY;

    /**
     * The 26 px step used in the swatch loops equals SWATCH plus 4.
     */
    private static final int SWATCH = 22;
    private static final int SWATCH_GAP = 4;

    private void renderSwatch(GuiGraphics gg, int color, int x, int y, boolean hover, float fade) {
        // The swatch is drawn in its own color without the fade; only its border fades.
        gg.m_280509_(x, y, x + SWATCH, y + SWATCH, color);
        int br = hover ? UITheme.applyAlpha(0xFF00FFFF, fade) : UITheme.applyAlpha(0xFF333333, fade);
        gg.m_280509_(x, y, x + SWATCH, y + 1, br);
        gg.m_280509_(x, y + SWATCH - 1, x + SWATCH, y + SWATCH, br);
        gg.m_280509_(x, y, x + 1, y + SWATCH, br);
        gg.m_280509_(x + SWATCH - 1, y, x + SWATCH, y + SWATCH, br);
    }

    private void renderTextButton(GuiGraphics gg, String label, int x, int y, int w, int h,
                                   boolean hover, int textColor, float fade) {
        int bgCol = UITheme.applyAlpha(hover ? 0xFF3A3A3A : 0xFF2A2A2A, fade);
        int brCol = UITheme.applyAlpha(hover ? 0xFF00FFFF : 0xFF444444, fade);
        gg.m_280509_(x, y, x + w, y + h, bgCol);
        gg.m_280509_(x, y, x + w, y + 1, brCol);
        gg.m_280509_(x, y + h - 1, x + w, y + h, brCol);
        gg.m_280509_(x, y, x + 1, y + h, brCol);
        gg.m_280509_(x + w - 1, y, x + w, y + h, brCol);
        // The label is centered vertically with (h - 8) / 2, which gives 6 for the 20 px buttons.
        gg.m_280137_(f_96547_, label, x + w / 2, y + (h - 8) / 2, UITheme.applyAlpha(textColor, fade));
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is hit-tested here; other buttons go straight to super.
        if (button == 0) {
            for (int i = 0; i < PALETTE.length; i++) {
                int col = i % 6;
                int row = i / 6;
                int sx = this.paletteX + col * 26;
                int sy = this.paletteY + row * 26;
                if (mx >= sx && mx < sx + SWATCH && my >= sy && my < sy + SWATCH) {
                    // The alpha is kept: with current 0x80123456, a click on 0xFFFF0000 gives
                    // 0x80FF0000.
                    current = (current & 0xFF000000) | (PALETTE[i] & 0x00FFFFFF);
                    // The hex box is rewritten so its text keeps matching current after a click.
                    hexBox.m_94144_(String.format("%08X", current));
                    return true;
                }
            }
            int cx = this.f_96543_ / 2;
            int ax = cx - 135;
            for (int i = 0; i < ALPHAS.length; i++) {
                int bx = ax + i * 54;
                if (mx >= bx && mx < bx + 50 && my >= this.alphaY && my < this.alphaY + 18) {
                    // The RGB is kept: 0xC0 << 24 ORed with RGB 0x00FF0000 gives 0xC0FF0000.
                    current = (ALPHAS[i] << 24) | (current & 0x00FFFFFF);
                    hexBox.m_94144_(String.format("%08X", current));
                    return true;
                }
            }
            // This oy must equal cy + 68 from the drawing code, or the clicks would miss the drawn
            // buttons.
            int oy = this.f_96544_ / 2 + 68;
            if (mx >= cx - 82 && mx < cx - 2 && my >= oy && my < oy + 20) {
                // onPick receives the value before the screen switches back to parent.
                onPick.accept(current);
                this.f_96541_.m_91152_(parent);
                return true;
            }
            if (mx >= cx + 2 && mx < cx + 82 && my >= oy && my < oy + 20) {
                // Cancel drops current without calling onPick.
                this.f_96541_.m_91152_(parent);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public void m_280273_(GuiGraphics gg) {}

    /**
     * m_7379_ also switches back to parent without calling onPick, the same as Cancel.
     */
    @Override
    public void m_7379_() { this.f_96541_.m_91152_(parent); }
}
