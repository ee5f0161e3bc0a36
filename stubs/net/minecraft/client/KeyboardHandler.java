// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client;

/** Holds the clipboard text. */
public class KeyboardHandler {
    private String clipboard = "";
    /** getClipboard() */
    public String m_90876_() { return clipboard; }
    /** setClipboard(String) */
    public void m_90911_(String text) { clipboard = text == null ? "" : text; }
}
