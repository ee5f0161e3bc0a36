/*
 * Shows a scrollable help table of label/code pairs, taking its rows from the Russian or English
 * data set according to the client language, plus a row of buttons for addon sections from
 * ReferenceRegistry and a back button that returns to the parent screen. m_7856_ builds the
 * HelpList and all buttons, and m_88315_ fills the background and draws the title and, when any
 * registry sections exist, an extra caption before the widgets are drawn. Each HelpList entry
 * decides from which of its two strings are empty whether it is drawn as a divider, a header or a
 * normal row.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.api.ReferenceRegistry;
import com.welrolor.editmode.client.data.ReferenceDataEn;
import com.welrolor.editmode.client.data.ReferenceDataRu;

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

public class ReferenceScreen extends Screen {

    private static final int BG       = 0xC0101010;
    private static final int ROW      = 0x40FFFFFF;
    private static final int ROW_HOVER= 0x60FFFFFF;
    private static final int TEXT     = 0xFFFFFF;
    private static final int CODE     = 0x88FF88;

    private final Screen parent;

    public ReferenceScreen(Screen parent) {
        super(Component.m_237115_("editmode.reference.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Every data row must have at least two elements, since HelpList reads row[0] as the label
        // and row[1] as the code; a shorter row throws while the list is being built.
        String[][] data = isRussian() ? ReferenceDataRu.DATA : ReferenceDataEn.DATA;
        // A top of 68 leaves room above the list for the title at y 20, the caption at y 30 and
        // the section buttons at y 42 to 62.
        int top = 68;
        // The bottom is set 40 above f_96544_ to keep space for the back button drawn 30 above it,
        // and every entry is 22 high.
        HelpList list = new HelpList(f_96541_, f_96543_, f_96544_, top, f_96544_ - 40, 22, data);
        m_142416_(list);

        // аддон-секции из ReferenceRegistry — кнопки во втором ряду
        List<ReferenceRegistry.Section> dynamic = ReferenceRegistry.all();
        int bx = 10;
        for (ReferenceRegistry.Section s : dynamic) {
            // Only the id is captured, so a click looks the section up again; if it is gone by
            // then, get returns null and the button does nothing.
            String id = s.id;
            m_142416_(Button.m_253074_(
                            Component.m_237113_("§b" + s.title),
                            b -> {
                                ReferenceRegistry.Section found = ReferenceRegistry.get(id);
                                if (found != null) {
                                    f_96541_.m_91152_(new DynamicReferenceScreen(this,
                                            found.title, found.content));
                                }
                            })
                    .m_252987_(bx, 42, 140, 20).m_253136_());
            bx += 146;
            // The fit check runs after a button is added, so the first section button is always
            // placed. With f_96543_ = 400, buttons go at x 10 and 156, then bx becomes 302, 302 +
            // 140 = 442 exceeds 390, and the loop stops.
            if (bx + 140 > f_96543_ - 10) break;
        }

        // The back button is 200 wide and centred by starting at half the width minus 100.
        m_142416_(Button.m_253074_(Component.m_237115_("editmode.script_edit.back"),
                        b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 30, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280509_(0, 0, f_96543_, f_96544_, BG);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, TEXT);
        // дополнительный заголовок для dynamic-секций
        if (!ReferenceRegistry.all().isEmpty()) {
            g.m_280488_(f_96547_,
                    "§7" + (isRussian() ? "Разделы API:" : "API Sections:"),
                    10, 30, 0xAAAAAA);
        }
        // The superclass call comes after the background and text, so the list and buttons are
        // drawn over them.
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7043_() { return false; }

    private static boolean isRussian() {
        // The returned string is treated as a language code: any value starting with "ru" selects
        // the Russian data, while null or any other value selects English.
        String lang = Minecraft.m_91087_().m_91102_().m_264236_();
        return lang != null && lang.startsWith("ru");
    }

    // ------------------------------------------------------------------

    private class HelpList extends ContainerObjectSelectionList<HelpList.Entry> {

        public HelpList(Minecraft mc, int w, int h, int top, int bottom, int ih, String[][] data) {
            super(mc, w, h, top, bottom, ih);
            for (String[] row : data) {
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
            public void m_6311_(GuiGraphics g, int idx, int top, int left, int w, int h,
                               int mx, int my, boolean hover, float pt) {
                // Divider entries: empty label and empty code
                boolean isDivider = label.isEmpty() && code.isEmpty();
                if (isDivider) return;

                // Dividers have already returned, so an empty code with a non-empty label is a
                // header: it is drawn with a colour prefix and has no row background.
                boolean isHeader = code.isEmpty();
                if (isHeader) {
                    g.m_280488_(ReferenceScreen.this.f_96547_, "§6" + label, left + 5, top + 6, TEXT);
                } else {
                    // The background stops 2 pixels short of the entry height, which leaves a
                    // visible gap between rows; hovering switches it to the brighter colour.
                    g.m_280509_(left, top, left + w, top + h - 2, hover ? ROW_HOVER : ROW);
                    g.m_280488_(ReferenceScreen.this.f_96547_, label, left + 5, top + 6, TEXT);
                    // The code column starts at half the row width, and literal backslash-n pairs
                    // in the data are shown as " ⏎ " so that multi-line snippets stay on one line.
                    g.m_280488_(ReferenceScreen.this.f_96547_, code.replace("\\n", " ⏎ "), left + w / 2, top + 6, CODE);
                }
            }

            /**
             * Both lists are empty because an entry holds no child widgets.
             */
            @Override public @NotNull List<? extends GuiEventListener> m_6702_() { return List.of(); }
            @Override public @NotNull List<? extends NarratableEntry> m_142437_() { return List.of(); }
        }
    }
}
