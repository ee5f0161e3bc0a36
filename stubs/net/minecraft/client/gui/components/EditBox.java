// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Single-line text field: value (max length, filter), cursor, responder called on every change, typing while focused. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean editable = true;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    private Component hint;
    private int cursorPos;
    /** read by reflection (TechEditBox) under this plain name */
    private int displayPos;
    /** read by reflection (TechEditBox) under this plain name */
    private int highlightPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue(String) */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        highlightPos = cursorPos;
        changed();
    }
    /** getValue() */
    public String m_94155_() { return value; }
    /** setResponder(Consumer<String>) */
    public void m_94151_(Consumer<String> value) { responder = value; }
    /** setFilter(Predicate<String>) */
    public void m_94153_(Predicate<String> value) { filter = value; }
    /** setMaxLength(int) */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }
    /** setEditable(boolean) */
    public void m_94186_(boolean value) { editable = value; }
    /** setBordered(boolean) */
    public void m_94182_(boolean value) { bordered = value; }
    /** getCursorPosition() */
    public int m_94207_() { return cursorPos; }
    /** setHint(Component) */
    public void m_257771_(Component value) { hint = value; }
    /** Stand-in: the hint, or null. */
    public Component standinHint() { return hint; }

    /** insertText(String): replaces the selection at the cursor, within the max length and the filter */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        // Unlike Minecraft, the text is not first stripped of characters barred from chat, such as
        // control characters and the section sign, before it is cut to the room left.
        String add = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String next = value.substring(0, start) + add + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        moveCursorTo(start + add.length());
        highlightPos = cursorPos;
        changed();
    }

    private void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) { m_94164_(""); return; }
        int a = Math.max(0, Math.min(cursorPos, cursorPos + count)), b = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (a == b) return;
        String next = value.substring(0, a) + value.substring(b);
        if (!filter.test(next)) return;
        value = next;
        moveCursorTo(a);
        highlightPos = cursorPos;
        changed();
    }

    private void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (displayPos > cursorPos) displayPos = cursorPos;
        while (displayPos < cursorPos && font.m_92895_(value.substring(displayPos, cursorPos)) > m_94210_()) displayPos++;
    }
    /** getInnerWidth: the width the text scrolls within */
    public int m_94210_() { return bordered ? f_93618_ - 8 : f_93618_; }

    private void changed() { if (responder != null) responder.accept(value); }

    private boolean canConsumeInput() { return f_93624_ && m_93696_() && editable; }

    public boolean m_5534_(char c, int mods) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '\u00a7') return false;
        m_94164_(Character.toString(c));
        return true;
    }
    public boolean m_7933_(int key, int scancode, int mods) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored: Minecraft's field also deletes whole words with Control, extends
        // the selection with Shift and handles select-all and the clipboard shortcuts, none of
        // which this stub does.
        switch (key) {
            case 259 -> deleteChars(-1);                                              // backspace
            case 261 -> deleteChars(1);                                               // delete
            case 263 -> { moveCursorTo(cursorPos - 1); highlightPos = cursorPos; }    // left
            case 262 -> { moveCursorTo(cursorPos + 1); highlightPos = cursorPos; }    // right
            case 268 -> { moveCursorTo(0); highlightPos = cursorPos; }                // home
            case 269 -> { moveCursorTo(value.length()); highlightPos = cursorPos; }   // end
            default -> { return false; }
        }
        return true;
    }
    /** onClick: the cursor goes to the character under the mouse */
    public void m_5716_(double mouseX, double mouseY) {
        int rel = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
        String visible = font.m_92834_(value.substring(Math.min(displayPos, value.length())), Math.max(0, rel));
        moveCursorTo(displayPos + visible.length());
        highlightPos = cursorPos;
    }
    /** renderWidget: draws nothing */
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }
    /** updateWidgetNarration */
    protected void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output) { }
}
