/*
 * Shows one CustomWindow as an overlay that fades and slides in, can be dragged, and can have
 * several pages; presses on buttons and offers become packets to the server. Setup works out and
 * clamps winX/winY and restarts the fade clock. Drawing reads getFadeProgress for the overlay
 * alpha and the vertical offset, and WindowRenderer draws the window and the page bar. Input waits
 * until the fade completes, because until then the drawn position differs from winX/winY. The
 * press, drag and release handlers share the dragging and grab-offset fields.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.ShopBuyPacket;
import com.welrolor.editmode.network.WindowButtonClickPacket;
import com.welrolor.editmode.window.CustomWindow;
import com.welrolor.editmode.window.WindowWidget;
import com.welrolor.editmode.window.widget.ButtonWidget;
import com.welrolor.editmode.window.widget.OfferWidget;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.network.PacketDistributor;

/**
 * Открытое окно (Minecraft Screen). Кнопки и офферы шлют пакет-запрос на сервер.
 */
public class WindowScreen extends Screen {

    /**
     * Model whose width, height, pageCount, widgets, theme and id drive layout, hit testing and
     * the packets that get sent.
     */
    private final CustomWindow window;

    // анимация
    private static final long FADE_DURATION_MS = 300L;
    // смещение окна по Y при последней отрисовке (с учётом анимации)
    private int shiftedY;
    /**
     * Millisecond timestamp taken at setup, so each setup replays the fade from zero.
     */
    private long openTime;

    /**
     * Height of the grab strip at the top, height of the page bar below window.height, and offset
     * of widget content in hitWidget.
     */
    private static final int PAGE_BAR_HEIGHT = 24;

    /**
     * Unanimated top-left corner in screen coordinates, kept across setups once positioned is set.
     */
    private int winX;
    private int winY;
    /**
     * Zero-based page index; the arrow handling keeps it within 0..pageCount-1.
     */
    private int currentPage = 0;
    private boolean dragging = false;
    /**
     * Cursor offset from the top-left corner at drag start, so the window does not jump under the
     * cursor.
     */
    private double dragGrabDX;
    private double dragGrabDY;
    private boolean positioned = false;

    // виджет под курсором
    private WindowWidget hovered;

    // виджет, на который нажали
    private WindowWidget pressed;

    public WindowScreen(CustomWindow window) {
        // A null title becomes an empty component.
        super(Component.m_237113_(window.title == null ? "" : window.title));
        this.window = window;
    }

    /** Открытое окно. */
    public CustomWindow getWindow() {
        return window;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // The page bar counts only when there are several pages, e.g. height 200 and pageCount 3
        // give 224, which centres at winY 128 on a 480-high screen.
        int totalH = window.height + (window.pageCount > 1 ? PAGE_BAR_HEIGHT : 0);
        if (!positioned) { // чтобы центрирование не сбрасывалось при resize
            winX = (this.f_96543_ - window.width) / 2;
            winY = (this.f_96544_ - totalH) / 2;
            positioned = true;
        }
        // Clamping runs on every setup, so the window stays reachable after the screen shrinks.
        winX = clampX(winX);
        winY = clampY(winY);
        hovered = null;
        pressed = null;
        openTime = Util.m_137550_();
    }

    private int clampX(int x) {
        // Up to width-48 pixels may slide off the left, and the left edge stops 48 px before the
        // right edge; for width 200 on a 400-wide screen x ranges -152..352.
        int min = -window.width + 48;
        int max = this.f_96543_ - 48;
        return Mth.m_14045_(x, min, max);
    }

    private int clampY(int y) {
        int min = 0;
        // Keeps the top edge on screen with at least 32 px below it, e.g. max 268 on a 300-high
        // screen.
        int max = this.f_96544_ - PAGE_BAR_HEIGHT - 8;
        return Mth.m_14045_(y, min, max);
    }

    private float getFadeProgress() {
        // Linear progress over 300 ms, squared for ease-out: at 150 ms linear 0.5 gives 1 - 0.25 =
        // 0.75.
        float linear = Mth.m_14036_((Util.m_137550_() - openTime) / (float) FADE_DURATION_MS, 0f, 1f);
        return 1f - (1f - linear) * (1f - linear); // ease-out
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        float fade = getFadeProgress();
        // ease-out fade оверлея в цвете темы
        int bg = window.theme.overlayColor;
        // Scales only the theme colour's alpha byte by fade and keeps its RGB, e.g. alpha 128 at
        // fade 0.5 gives 64.
        int alpha = (int) (((bg >> 24) & 0xFF) * fade);
        gui.m_280509_(0, 0, this.f_96543_, this.f_96544_, (alpha << 24) | (bg & 0xFFFFFF));

        int baseX = winX;
        int baseY = winY;

        // выезжает чуть снизу
        float progress = 1f - fade;
        // Starts 10 px below the final position (fade 0) and rises to it at fade 1.
        int animY = baseY + Math.round(progress * 10f);

        // во время анимации — hover не считаем (курсор статичный поверх движущегося окна,
        // иначе все виджеты подсвечиваются разом)
        if (fade >= 0.999f) {
            // Past the fade the real cursor goes to the renderer; during it, -1,-1 is passed so no
            // widget counts as under the cursor.
            WindowRenderer.renderWindow(gui, this, window, baseX, animY, mouseX, mouseY, currentPage);
            if (window.pageCount > 1) {
                WindowRenderer.renderPageBar(gui, this, window, baseX, animY, currentPage, mouseX, mouseY);
            }
        } else {
            WindowRenderer.renderWindow(gui, this, window, baseX, animY, -1, -1, currentPage);
            if (window.pageCount > 1) {
                WindowRenderer.renderPageBar(gui, this, window, baseX, animY, currentPage, -1, -1);
            }
        }
        shiftedY = animY;
    }

    /**
     * Returns the topmost visible widget on the current page under (mx,my), with widget
     * coordinates relative to winX and winY + PAGE_BAR_HEIGHT; because of >= a later widget with
     * equal z wins, and null means no hit.
     */
    public WindowWidget hitWidget(double mx, double my) {
        int contentY = winY + PAGE_BAR_HEIGHT;
        WindowWidget hit = null;
        int bestZ = Integer.MIN_VALUE;
        for (WindowWidget w : window.widgets) {
            if (!w.visible) continue;
            if (w.page != currentPage) continue;
            int wx = winX + w.x;
            int wy = contentY + w.y;
            if (mx >= wx && mx < wx + w.w && my >= wy && my < wy + w.h && w.z >= bestZ) {
                bestZ = w.z;
                hit = w;
            }
        }
        return hit;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // до окончания анимации input не пускаем (анимированная позиция не совпадает с winX/winY)
        if (getFadeProgress() < 0.999f) return super.m_6375_(mx, my, button);
        if (button != 0) return super.m_6375_(mx, my, button);

        // 1) клик по title bar — старт drag
        if (mx >= winX && mx < winX + window.width && my >= winY && my < winY + PAGE_BAR_HEIGHT) {
            dragging = true;
            dragGrabDX = mx - winX;
            dragGrabDY = my - winY;
            return true;
        }

        // 2) клик по page-bar — переключение страниц
        if (window.pageCount > 1) {
            // The bar lies below window.height; each arrow is 16 px wide and inset 8 px, so for
            // width 200 they span x 8..24 and 176..192.
            int barY = winY + window.height;
            if (my >= barY && my < barY + PAGE_BAR_HEIGHT) {
                int leftX = winX + 8;
                int rightX = winX + window.width - 8 - 16;
                if (mx >= leftX && mx < leftX + 16) {
                    if (currentPage > 0) currentPage--;
                    return true;
                }
                if (mx >= rightX && mx < rightX + 16) {
                    if (currentPage < window.pageCount - 1) currentPage++;
                    return true;
                }
                return true; // клик в зоне бара, но мимо стрелок — блокируем дальше
            }
        }

        // 3) виджеты
        WindowWidget w = hitWidget(mx, my);
        if (w == null) return false;

        // Held only until the left button is released.
        pressed = w;

        // Every button plays the sound, but only buttons with a non-empty onClickScript send their
        // id.
        if (w instanceof ButtonWidget b) {
            clickSound();
            // шлём id только если у кнопки есть onClickScript
            if (b.onClickScript != null && !b.onClickScript.isEmpty()) {
                NetworkHandler.INSTANCE.send(
                    PacketDistributor.SERVER.noArg(),
                    new WindowButtonClickPacket(window.id, b.id)
                );
            }
            return true;
        }
        // Offers send a buy request on each press, with no sound and no client-side check.
        if (w instanceof OfferWidget o) {
            NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(),
                    new ShopBuyPacket(window.id, o.id));
            return true;
        }
        // Other widget types do not consume the press.
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // New corner is cursor minus grab offset, clamped: grab 30,10 and cursor 130,60 give
            // 100,50.
            winX = clampX((int) (mx - dragGrabDX));
            winY = clampY((int) (my - dragGrabDY));
            return true;
        }
        return super.m_7979_(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing the left button ends any drag and clears pressed; the event still goes to the
        // superclass.
        if (button == 0) {
            dragging = false;
            pressed = null;
        }
        return super.m_6348_(mx, my, button);
    }

    private static void clickSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.0f, 1.0f));
    }

    // ----- публичные аксессоры для renderer -----

    public WindowWidget getHovered() { return hovered; }
    /**
     * Lets rendering code record the widget under the cursor; setup clears it.
     */
    public void setHovered(WindowWidget w) { this.hovered = w; }
}
