// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components.events;

/** Receives mouse and key input; by default nothing is handled. */
public interface GuiEventListener {
    /** mouseMoved(x,y) */
    default void m_94757_(double x, double y) { }
    /** mouseClicked(x,y,button) */
    default boolean m_6375_(double x, double y, int button) { return false; }
    /** mouseReleased(x,y,button) */
    default boolean m_6348_(double x, double y, int button) { return false; }
    /** mouseDragged(x,y,button,dx,dy) */
    default boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }
    /** mouseScrolled(x,y,delta) */
    default boolean m_6050_(double x, double y, double delta) { return false; }
    /** keyPressed(key,scancode,mods) */
    default boolean m_7933_(int key, int scancode, int mods) { return false; }
    /** keyReleased(key,scancode,mods) */
    default boolean m_7920_(int key, int scancode, int mods) { return false; }
    /** charTyped(char,mods) */
    default boolean m_5534_(char c, int mods) { return false; }
    /** isMouseOver(x,y) */
    default boolean m_5953_(double x, double y) { return false; }
    /** setFocused(boolean) */
    void m_93692_(boolean focused);
    /** isFocused() */
    boolean m_93696_();
}
