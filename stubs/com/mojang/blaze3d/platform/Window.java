// Stand-in for the host (Minecraft): not the real class.
package com.mojang.blaze3d.platform;

/** A window of fixed gui-scaled size; nothing is shown. */
public class Window {
    private final int width;
    private final int height;
    public Window(int width, int height) { this.width = width; this.height = height; }
    /** getGuiScaledWidth() */
    public int m_85445_() { return width; }
    /** getGuiScaledHeight() */
    public int m_85446_() { return height; }
}
