package com.welrolor.editmode.client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;

/**
 * MultiLineEditBox does NOT expose its cursor position through any public API,
 * so the private {@code cursorPos} field is read via reflection. The field name
 * varies across mappings, so several candidates are tried; if none of them
 * match, the cursor queries report it as unknown.
 */
public class EditModeEditBox extends MultiLineEditBox {
    private static Field CURSOR_POS_FIELD;
    private static boolean REFLECTION_OK = false;

    static {
        // Candidates are tried in order and the first declared field found is used; the rest are
        // skipped.
        String[] candidates = { "cursorPos", "f_239218_", "field_45411_" };
        for (String name : candidates) {
            try {
                Field f = MultiLineEditBox.class.getDeclaredField(name);
                f.setAccessible(true);
                CURSOR_POS_FIELD = f;
                REFLECTION_OK = true;
                break;
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    public EditModeEditBox(Font font, int x, int y, int w, int h,
                           Component placeholder, Component message) {
        super(font, x, y, w, h, placeholder, message);
    }

    /** Cursor offset (0..n) into {@link #m_239249_()}. Returns -1 if unknown. */
    public int getCursorPos() {
        if (!REFLECTION_OK) return -1;
        try {
            // Any failure while reading, including a non-Integer value, is reported as unknown
            // (-1) rather than thrown.
            return (Integer) CURSOR_POS_FIELD.get(this);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Returns [line (1-indexed), col (0-indexed)] for the current cursor, or null if unknown. */
    public int[] getCursorLineCol() {
        int cursor = getCursorPos();
        if (cursor < 0) return null;
        String value = m_239249_();
        // The offset is clamped so the scan below never indexes past the end of the text.
        if (cursor > value.length()) cursor = value.length();
        int line = 1, col = 0;
        // Each newline starts a new line and resets the column. For example, "ab\ncd" with cursor
        // 4 gives line 2, col 1.
        for (int i = 0; i < cursor; i++) {
            if (value.charAt(i) == '\n') { line++; col = 0; }
            else col++;
        }
        return new int[] { line, col };
    }

    /** Current text on the line under the cursor (or "" if unknown). */
    public String getCurrentLine() {
        int[] lc = getCursorLineCol();
        if (lc == null) return "";
        // The -1 limit keeps a trailing empty line, so a cursor right after a final newline maps
        // to an existing empty entry.
        String[] lines = m_239249_().split("\n", -1);
        int idx = lc[0] - 1;
        return (idx >= 0 && idx < lines.length) ? lines[idx] : "";
    }

    /** All lines from the start of the buffer up to BUT NOT INCLUDING the cursor's line. */
    public List<String> getLinesBeforeCursor() {
        int[] lc = getCursorLineCol();
        if (lc == null) return List.of();
        String[] lines = m_239249_().split("\n", -1);
        List<String> out = new ArrayList<>();
        // This stops at the cursor's line or at the end of the array, whichever comes first.
        for (int i = 0; i < lc[0] - 1 && i < lines.length; i++) out.add(lines[i]);
        return out;
    }
}
