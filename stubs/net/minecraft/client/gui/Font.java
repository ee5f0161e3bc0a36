// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui;

/** Measures text at a fixed 6 px per character (formatting codes § + char take no room), 9 px per line. */
public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;
    private static final int CHAR_WIDTH = 6;

    /** width(String) */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            w += CHAR_WIDTH;
        }
        return w;
    }

    /** plainSubstrByWidth(String, maxWidth): the longest start of the text that fits */
    public String m_92834_(String text, int maxWidth) {
        if (text == null) return "";
        int end = 0;
        while (end < text.length() && m_92895_(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }
}
