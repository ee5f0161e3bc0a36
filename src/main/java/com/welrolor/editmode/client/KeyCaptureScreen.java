/*
 * Shows a modal box asking for a key and passes the chosen GLFW key code to the caller's
 * IntConsumer before returning to the parent screen. Escape or closing returns without calling the
 * consumer, and a key in isForbidden leaves the screen open with a message. Drawing fades in over
 * 300 ms from the time recorded at setup, and every colour's alpha is scaled by the same fade
 * value.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.ui.UITheme;

import java.util.function.IntConsumer;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Fullscreen "press a key" capture.
 * Returns the captured (non-forbidden) keyCode via callback.
 */
public class KeyCaptureScreen extends Screen {

    private final Screen parent;
    private final IntConsumer onCapture;
    private String message = "";
    private int messageColor = 0xFFFF5555;
    /**
     * Set during setup, and getFadeProgress measures elapsed time from it.
     */
    private long openTime;

    public KeyCaptureScreen(Screen parent, IntConsumer onCapture) {
        super(Component.m_237113_("Выбор клавиши"));
        this.parent = parent;
        this.onCapture = onCapture;
    }

    @Override
    protected void m_7856_() {
        this.openTime = Util.m_137550_();
    }

    private float getFadeProgress() {
        float t = Mth.m_14036_((float)(Util.m_137550_() - openTime) / 300f, 0f, 1f);
        // Quadratic ease-out: the elapsed time is clamped to 0..1 over 300 ms, then 1 - (1 - t)^2
        // is applied; at 150 ms, t = 0.5 and the fade is 0.75.
        return 1f - (1f - t) * (1f - t);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is checked before the forbidden list so it always cancels, without calling
        // onCapture.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            f_96541_.m_91152_(parent);
            return true;
        }
        if (isForbidden(keyCode)) {
            message = "Эта клавиша запрещена (движение/интерфейс)";
            messageColor = 0xFFFF5555;
            // Returns true so the key is consumed while the screen stays open for another try.
            return true;
        }
        // Any other key is accepted
        onCapture.accept(keyCode);
        f_96541_.m_91152_(parent);
        return true;
    }

    /**
     * Keys refused by the key handler; the render text lists some of them for the user.
     */
    private static boolean isForbidden(int key) {
        return key == GLFW.GLFW_KEY_W ||
               key == GLFW.GLFW_KEY_A ||
               key == GLFW.GLFW_KEY_S ||
               key == GLFW.GLFW_KEY_D ||
               key == GLFW.GLFW_KEY_SPACE ||
               key == GLFW.GLFW_KEY_LEFT_SHIFT ||
               key == GLFW.GLFW_KEY_RIGHT_SHIFT ||
               key == GLFW.GLFW_KEY_LEFT_CONTROL ||
               key == GLFW.GLFW_KEY_RIGHT_CONTROL ||
               key == GLFW.GLFW_KEY_TAB ||
               key == GLFW.GLFW_KEY_ENTER ||
               key == GLFW.GLFW_KEY_KP_ENTER ||
               key == GLFW.GLFW_KEY_F1 ||
               key == GLFW.GLFW_KEY_F3 ||
               key == GLFW.GLFW_KEY_F5;
    }

    private static boolean isVanillaConflict(int key) {
        return key == GLFW.GLFW_KEY_E ||
               key == GLFW.GLFW_KEY_T ||
               key == GLFW.GLFW_KEY_R ||
               key == GLFW.GLFW_KEY_Q ||
               key == GLFW.GLFW_KEY_F ||
               key == GLFW.GLFW_KEY_C ||
               key == GLFW.GLFW_KEY_B ||
               key == GLFW.GLFW_KEY_I ||
               key == GLFW.GLFW_KEY_L ||
               key == GLFW.GLFW_KEY_P;
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mx, int my, float pt) {
        float fade = getFadeProgress();

        // Dimmed background
        gg.m_280509_(0, 0, f_96543_, f_96544_,
            com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xC0000000, fade));

        // Centred 260x96 box: on a 480x270 screen it starts at (110, 87), and the message row
        // lands at by + 80.
        int boxW = 260, boxH = 96;
        int bx = (f_96543_ - boxW) / 2;
        int by = (f_96544_ - boxH) / 2;
        int bg = com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xFF1E1E1E, fade);
        int border = com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xFF00FFFF, fade);
        gg.m_280509_(bx, by, bx + boxW, by + boxH, bg);
        // Four 1 px border strips are drawn over the filled box.
        gg.m_280509_(bx, by, bx + boxW, by + 1, border);
        gg.m_280509_(bx, by + boxH - 1, bx + boxW, by + boxH, border);
        gg.m_280509_(bx, by, bx + 1, by + boxH, border);
        gg.m_280509_(bx + boxW - 1, by, bx + boxW, by + boxH, border);

        gg.m_280137_(f_96547_, "Нажми клавишу для привязки", f_96543_ / 2, by + 10,
            com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xFF00FFFF, fade));
        gg.m_280137_(f_96547_, "ESC — отмена", f_96543_ / 2, by + 28,
            com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xFFAAAAAA, fade));
        gg.m_280137_(f_96547_, "WASD/Space/Shift/Ctrl/Enter — запрещены", f_96543_ / 2, by + 42,
            com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xFF888888, fade));
        gg.m_280137_(f_96547_, "E/T/R/Q/F/C/B/I/L/P — ванильные (конфликт)", f_96543_ / 2, by + 56,
            com.welrolor.editmode.client.ui.UITheme.applyAlpha(0xFFFFFF55, fade));
        // The message row appears only after a forbidden key has set message.
        if (!message.isEmpty()) {
            gg.m_280137_(f_96547_, message, f_96543_ / 2, by + boxH - 16,
                com.welrolor.editmode.client.ui.UITheme.applyAlpha(messageColor, fade));
        }
    }

    @Override
    public void m_280273_(GuiGraphics gg) {}

    @Override
    public void m_7379_() {
        // Closing returns to the parent without calling onCapture.
        f_96541_.m_91152_(parent);
    }
}
