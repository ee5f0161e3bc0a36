// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Multi-line text area: value, cursor, value listener; typing and Enter while focused. */
public class MultiLineEditBox extends AbstractScrollWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = s -> { };
    /** read by reflection (EditModeEditBox) under this plain name */
    private int cursorPos;

    /** (font,x,y,w,h,placeholder,message) */
    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }
    /** getValue() */
    public String m_239249_() { return value; }
    /** setValue(String): the cursor goes to the end; the listener is told */
    public void m_240159_(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        cursorPos = value.length();
        valueListener.accept(value);
    }

    private void insert(String text) {
        String next = value.substring(0, cursorPos) + text + value.substring(cursorPos);
        if (next.length() > characterLimit) return;
        value = next;
        cursorPos += text.length();
        valueListener.accept(value);
    }
    public boolean m_5534_(char c, int mods) {
        if (!f_93624_ || !m_93696_() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insert(Character.toString(c));
        return true;
    }
    public boolean m_7933_(int key, int scancode, int mods) {
        if (!f_93624_ || !m_93696_()) return false;
        // Only Enter, Backspace, Delete, Left and Right are handled in this stub; Minecraft's box
        // also moves by line with Up and Down, jumps with Home and End, and supports selection and
        // the clipboard.
        switch (key) {
            case 257, 335 -> insert("\n");
            case 259 -> { if (cursorPos > 0) { value = value.substring(0, cursorPos - 1) + value.substring(cursorPos); cursorPos--; valueListener.accept(value); } }
            case 261 -> { if (cursorPos < value.length()) { value = value.substring(0, cursorPos) + value.substring(cursorPos + 1); valueListener.accept(value); } }
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            default -> { return false; }
        }
        return true;
    }
    /** renderWidget: draws nothing */
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }
    /** updateWidgetNarration */
    protected void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output) { }
}
