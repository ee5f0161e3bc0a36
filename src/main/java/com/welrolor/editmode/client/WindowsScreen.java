/*
 * Lists every window in ClientCustomWindowCache sorted by id, with a scrollable, selectable list
 * and buttons to create, delete, open, edit or go back. Setup rebuilds the list snapshot and lays
 * out the panel and buttons. Drawing shows VISIBLE_ROWS rows starting at scroll. Presses set
 * selected and the wheel moves scroll; both are indices into that snapshot. Delete sends a packet
 * and also drops the row locally. Create picks the first free window_N id and hands a new
 * CustomWindow to WindowEditScreen.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.ui.BaseEditModeScreen;
import com.welrolor.editmode.client.ui.UITheme;
import com.welrolor.editmode.network.DeleteCustomWindowPacket;
import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.window.CustomWindow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * «Окна» — список custom-окон + кнопки управления.
 */
public class WindowsScreen extends BaseEditModeScreen {

    /**
     * Screen restored by the back button and by the handler at the bottom of the class.
     */
    private final Screen parent;
    /**
     * Snapshot rebuilt at each setup; selected and scroll index into it.
     */
    private final List<CustomWindow> list = new ArrayList<>();
    /**
     * First visible row, kept within 0..max(0, size-8) by the wheel handler.
     */
    private int scroll = 0;
    /**
     * -1 means nothing is selected; every action button ignores that case.
     */
    private int selected = -1;
    private static final int ROW_H = 22;
    private static final int VISIBLE_ROWS = 8;

    private int panelW;
    private int panelH;
    private int panelX;
    private int panelY;
    private int listX;
    private int listY;

    public WindowsScreen(Screen parent) {
        super(Component.m_237113_("Окна"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        list.clear();
        // все окна из кэша
        list.addAll(ClientCustomWindowCache.all());
        // Plain string order, so "window_10" sorts before "window_2".
        list.sort((a, b) -> a.id.compareTo(b.id));
        if (selected >= list.size()) selected = -1;

        int cx = this.f_96543_ / 2;
        panelW = 340;
        // 22*8+40 = 216 px tall, centred horizontally at y 50, with the list inset 10 px left and
        // 30 px down.
        panelH = ROW_H * VISIBLE_ROWS + 40;
        panelX = cx - panelW / 2;
        panelY = 50;
        listX = panelX + 10;
        listY = panelY + 30;

        // два ряда кнопок под панелью
        int btnW = 100;
        int btnH = 20;
        // 50+216+15 = 281, 15 px below the panel.
        int btnY1 = panelY + panelH + 15;
        addTechButton(cx - 160, btnY1, btnW, btnH,
                Component.m_237113_("+ Создать"),
                b -> {
                    CustomWindow w = new CustomWindow();
                    // Picks the lowest free suffix, e.g. with window_1 and window_2 cached it
                    // gives window_3; the window enters nothing here and goes only to the editor.
                    int n = 1;
                    while (ClientCustomWindowCache.exists("window_" + n)) n++;
                    w.id = "window_" + n;
                    w.title = "Новое окно";
                    f_96541_.m_91152_(new WindowEditScreen(this, w));
                }, -16711681,
                "Создать новое окно");
        addTechButton(cx - 50, btnY1, btnW, btnH,
                Component.m_237113_("Удалить"),
                b -> {
                    if (selected < 0 || selected >= list.size()) return;
                    CustomWindow w = list.get(selected);
                    NetworkHandler.INSTANCE.send(PacketDistributor.SERVER.noArg(),
                            new DeleteCustomWindowPacket(w.id));
                    // Removed locally without waiting for the server; selection stays on the same
                    // index, drops to the last row, or becomes min(0, -1) = -1 once the list is
                    // empty.
                    list.remove(selected);
                    selected = Math.min(selected, list.size() - 1);
                }, -43691,
                "Удалить выбранное окно");
        addTechButton(cx + 60, btnY1, btnW, btnH,
                Component.m_237113_("Открыть"),
                b -> {
                    if (selected < 0 || selected >= list.size()) return;
                    // Opens the live window screen on the stored model, with no parent passed to
                    // it.
                    f_96541_.m_91152_(new WindowScreen(list.get(selected)));
                }, -171,
                "Открыть окно в тестовом режиме");

        // 2-я строка кнопок
        int btnY2 = btnY1 + 26;
        addTechButton(cx - 160, btnY2, btnW, btnH,
                Component.m_237113_("Изменить"),
                b -> {
                    if (selected < 0 || selected >= list.size()) return;
                    f_96541_.m_91152_(new WindowEditScreen(this, list.get(selected)));
                }, -22016,
                "Редактировать выбранное окно");
        addTechButton(cx - 50, btnY2, btnW, btnH,
                Component.m_237113_("← Назад"),
                b -> f_96541_.m_91152_(parent), -5592406,
                "Вернуться в предыдущее меню");
    }

    @Override
    protected void renderPanels(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // счётчик над панелью
        gfx.m_280137_(f_96547_, "Всего: " + list.size(),
                this.f_96543_ / 2, panelY - 15, -5592406);
        // панель списка
        drawPanel(gfx, panelX, panelY, panelW, panelH,
                Component.m_237113_("СПИСОК ОКОН"), false);
    }

    @Override
    protected void renderForeground(GuiGraphics gfx, int mouseX, int mouseY, float partalTick) {
        float fade = getFadeProgress();
        // обрезка по области списка
        gfx.m_280588_(listX, listY, listX + 320, listY + VISIBLE_ROWS * ROW_H);
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int idx = scroll + i;
            if (idx >= list.size()) break;
            CustomWindow w = list.get(idx);
            int y = listY + i * ROW_H;
            boolean sel = (idx == selected);
            // Highlights cover ROW_H-2 = 20 px to leave a 2 px gap, while clicks test the full 22
            // px.
            boolean hover = mouseX >= listX && mouseX < listX + 320
                    && mouseY >= y && mouseY < y + ROW_H - 2;

            if (sel) {
                // The selected row gets a fill plus a 2 px stripe on its left edge.
                gfx.m_280509_(listX, y, listX + 320, y + ROW_H - 2,
                        UITheme.applyAlpha(-14005638, fade));
                gfx.m_280509_(listX, y, listX + 2, y + ROW_H - 2,
                        UITheme.applyAlpha(-16711681, fade));
            } else if (hover) {
                gfx.m_280509_(listX, y, listX + 320, y + ROW_H - 2,
                        UITheme.applyAlpha(-12961222, fade));
            }

            int textColor = UITheme.applyAlpha(sel ? -1 : -5592406, fade);
            int idColor = UITheme.applyAlpha(-1, fade);
            int tagColor = UITheme.applyAlpha(-43691, fade);
            int keyColor = UITheme.applyAlpha(-7829368, fade);
            int ty = y + 7 - 1;
            int x = listX + 8;

            // id, затем отметка блокировки, затем триггер
            gfx.m_280056_(f_96547_, w.id, x, ty, idColor, false);
            // Each label advances x by its font width so the next tag follows directly.
            x += f_96547_.m_92895_(w.id);
            if (w.blocked) {
                gfx.m_280056_(f_96547_, " [blocked]", x, ty, tagColor, false);
                x += f_96547_.m_92895_(" [blocked]");
            }
            // " [cmd]" stands when there is no trigger or keyCode is -1; otherwise it shows the
            // GLFW key name in upper case, or "key" plus the code when GLFW has no name.
            String trig = " [cmd]";
            if (w.trigger != null && w.trigger.keyCode != -1) {
                // имя клавиши
                String name = GLFW.glfwGetKeyName(w.trigger.keyCode, 0);
                if (name == null) name = "key" + w.trigger.keyCode;
                trig = " [" + name.toUpperCase() + "]";
            }
            gfx.m_280056_(f_96547_, trig, x, ty, keyColor, false);
        }
        // снимаем обрезку
        gfx.m_280618_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Row hit uses full ROW_H bands from listY; presses outside the 320 px width or on empty
        // rows fall to the superclass.
        if (button == 0 && mx >= listX && mx < listX + 320) {
            for (int i = 0; i < VISIBLE_ROWS; i++) {
                int idx = scroll + i;
                if (idx >= list.size()) break;
                int y = listY + i * ROW_H;
                if (my >= y && my < y + ROW_H) {
                    selected = idx;
                    // клик у правого края строки — сразу редактировать
                    if (mx - listX > 280) {
                        f_96541_.m_91152_(new WindowEditScreen(this, list.get(idx)));
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // One row per wheel event whatever the delta size, e.g. 12 windows give maxScroll 4; the
        // event is always consumed.
        int maxScroll = Math.max(0, list.size() - VISIBLE_ROWS);
        if (delta < 0) scroll = Math.min(maxScroll, scroll + 1);
        else if (delta > 0) scroll = Math.max(0, scroll - 1);
        return true;
    }

    @Override
    public void m_7379_() {
        // Returns to the parent screen instead of closing outright.
        f_96541_.m_91152_(parent);
    }
}
