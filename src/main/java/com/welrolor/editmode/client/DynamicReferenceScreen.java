/*
 * Splits the supplied text into display lines once, at construction. Any source line of 80 or more
 * characters is wrapped at spaces into pieces of about 80 characters. Drawing then lays the lines
 * out 11 pixels apart, shifted up by a scroll amount that the scroll handler keeps clamped. A
 * Close button returns to the parent screen.
 */
package com.welrolor.editmode.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Generic scrollable read-only text viewer.
 */
public class DynamicReferenceScreen extends Screen {
    private final Screen parent;
    private final String content;
    private int scroll = 0;
    private final List<String> lines = new ArrayList<>();

    public DynamicReferenceScreen(Screen parent, String title, String content) {
        super(Component.m_237113_(title));
        this.parent = parent;
        // A null content becomes the empty string, so the split below still yields one empty line
        // and the viewer shows a blank page.
        this.content = content == null ? "" : content;
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines, "a" and "", and
        // blank lines in the text survive as empty rows.
        for (String l : this.content.split("\n", -1)) {
            // Crude wrap
            if (l.length() < 80) lines.add(l);
            else {
                StringBuilder cur = new StringBuilder();
                for (String word : l.split(" ")) {
                    // The current piece is flushed only when it is non-empty and adding the word
                    // plus a space would pass 80. For example, at length 75 the word "hello" gives
                    // 75+5+1=81, so it is flushed. A single word longer than 80 still ends up
                    // alone on an over-long line.
                    if (cur.length() > 0 && cur.length() + word.length() + 1 > 80) { lines.add(cur.toString()); cur.setLength(0); }
                    if (cur.length() > 0) cur.append(' ');
                    cur.append(word);
                }
                if (cur.length() > 0) lines.add(cur.toString());
            }
        }
    }

    @Override
    protected void m_7856_() {
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), b ->
                this.f_96541_.m_91152_(parent)).m_252987_(10, this.f_96544_ - 30, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.m_280273_(g);
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0101010);
        g.m_280488_(this.f_96547_, this.f_96539_.getString(), 10, 10, 0xFFFFFF);
        int y = 30 - scroll;
        for (String line : lines) {
            // Only lines whose y lies strictly between 20 and f_96544_ - 40 are drawn. Hidden
            // lines still advance y, so scrolling keeps every line in place.
            if (y > 20 && y < this.f_96544_ - 40) {
                g.m_280488_(this.f_96547_, line, 12, y, 0xCCCCCC);
            }
            y += 11;
        }
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The scroll limit is the total text height (11 per line) minus f_96544_ - 80, floored at
        // 0. With 50 lines and f_96544_ of 240, that is 550 - 160 = 390.
        int max = Math.max(0, lines.size() * 11 - (this.f_96544_ - 80));
        // Each unit of delta moves 15 pixels, and a positive delta lowers the scroll. The int cast
        // truncates, so a delta of 0.5 moves 7.
        scroll -= (int) (delta * 15);
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        return true;
    }

    @Override public boolean m_7043_() { return false; }
}
