/*
 * Shows a read-only, two-column list of help rows: a label on the left and a code sample on the
 * right. Rows come from HelpDataRu.DATA when the client language code starts with "ru", and from
 * HelpDataEn.DATA otherwise. Each data row needs at least two strings. A row with both strings
 * empty draws nothing and acts as a spacer, and a row with only a label draws as a section header.
 * Rows expose no child widgets, so the back button is the screen's only clickable control.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.client.data.HelpDataEn;
import com.welrolor.editmode.client.data.HelpDataRu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/** Справка по командам Edit Mode. */
public class HelpScreen extends Screen {

    private static final int BG      = 0xC0101010;
    private static final int ROW     = 0x40FFFFFF;
    private static final int ROW_HOVER = 0x60FFFFFF;
    private static final int TEXT    = 0xFFFFFF;
    /**
     * Light green used only for the code column.
     */
    private static final int CODE    = 0x88FF88;

    private final Screen parent;

    public HelpScreen(Screen parent) {
        super(Component.m_237115_("editmode.help.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Язык справки выбирается по языку клиента, иначе — английский.
        String[][] data = isRussian() ? HelpDataRu.DATA : HelpDataEn.DATA;

        // Same layout as the game rules list: from 50 to 40 above the bottom, with 22-pixel rows.
        // The data is chosen on each init, so a change of language shows only after the screen
        // initialises again.
        HelpList list = new HelpList(f_96541_, f_96543_, f_96544_, 50, f_96544_ - 40, 22, data);
        m_142416_(list);

        // Returns to parent; unlike GameRulesScreen, the label comes from a translation key.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.script_edit.back"), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 30, 200, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, BG);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, TEXT);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_7043_() { return false; }

    private static boolean isRussian() {
        // Null-checked before startsWith: a code like "ru_ru" picks Russian, while "en_us" or null
        // falls back to English.
        String lang = Minecraft.m_91087_().m_91102_().m_264236_();
        return lang != null && lang.startsWith("ru");
    }

    // ── Список строк ─────────────────────────────────────────────────────────

    private class HelpList extends ContainerObjectSelectionList<HelpList.Entry> {

        public HelpList(net.minecraft.client.Minecraft mc, int w, int h,
                        int top, int bottom, int ih, String[][] data) {
            super(mc, w, h, top, bottom, ih);
            for (String[] row : data) {
                // Only the first two strings of each row are used. A row with fewer than two
                // throws ArrayIndexOutOfBoundsException while the list is being built.
                m_7085_(new Entry(row[0], row[1]));
            }
        }

        @Override public int m_5759_() { return f_93388_ - 40; }
        @Override protected int m_5756_() { return f_93388_ - 12; }

        public class Entry extends ContainerObjectSelectionList.Entry<Entry> {

            private final String label;
            private final String code;

            public Entry(String label, String code) {
                this.label = label;
                this.code  = code;
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                                int w, int h, int mx, int my, boolean hover, float pt) {
                if (label.isEmpty() && code.isEmpty()) return; // пустая строка-разделитель
                if (code.isEmpty()) {
                    // заголовок раздела
                    g.m_280488_(HelpScreen.this.f_96547_, "§6" + label, left + 5, top + 6, TEXT);
                    return;
                }
                // Only rows that have code get the background fill and hover shade.
                g.m_280509_(left, top, left + w, top + h - 2, hover ? ROW_HOVER : ROW);
                g.m_280488_(HelpScreen.this.f_96547_, label, left + 5,       top + 6, TEXT);
                // The code column starts at the row's middle. A literal backslash followed by n in
                // the data (two characters, not a newline) is drawn as a ⏎ symbol so multi-line
                // samples stay on one row; for example, a\nb draws as "a ⏎ b".
                g.m_280488_(HelpScreen.this.f_96547_, code.replace("\\n", " ⏎ "), left + w / 2, top + 6, CODE);
            }

            /**
             * Both lists are empty: rows hold no widgets, so there is nothing inside a row to
             * click or narrate.
             */
            @Override public @NotNull List<? extends GuiEventListener> m_6702_() { return List.of(); }
            @Override public @NotNull List<? extends NarratableEntry> m_142437_() { return List.of(); }
        }
    }
}
