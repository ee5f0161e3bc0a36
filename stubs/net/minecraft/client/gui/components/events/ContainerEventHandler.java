// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components.events;

import java.util.List;

/** A listener made of children: input goes to the child under the mouse, keys and typing to the focused child. */
public interface ContainerEventHandler extends GuiEventListener {
    /** children() */
    List<? extends GuiEventListener> m_6702_();
    /** setFocused(GuiEventListener) */
    void m_7522_(GuiEventListener child);
    /** getFocused() */
    GuiEventListener m_7222_();
    /** isDragging() */
    boolean m_7282_();
    /** setDragging(boolean) */
    void m_7897_(boolean dragging);

    default boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(x, y, button)) {
                m_7522_(child);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }
    default boolean m_6348_(double x, double y, int button) {
        m_7897_(false);
        // Each child under the mouse is tried in turn here, and the same holds for scrolling
        // below, while Minecraft offers the event only to the first child under the mouse.
        for (GuiEventListener child : List.copyOf(m_6702_()))
            if (child.m_5953_(x, y) && child.m_6348_(x, y, button)) return true;
        return false;
    }
    default boolean m_7979_(double x, double y, int button, double dx, double dy) {
        GuiEventListener f = m_7222_();
        return f != null && m_7282_() && button == 0 && f.m_7979_(x, y, button, dx, dy);
    }
    default boolean m_6050_(double x, double y, double delta) {
        for (GuiEventListener child : List.copyOf(m_6702_()))
            if (child.m_5953_(x, y) && child.m_6050_(x, y, delta)) return true;
        return false;
    }
    default boolean m_7933_(int key, int scancode, int mods) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_7933_(key, scancode, mods);
    }
    default boolean m_7920_(int key, int scancode, int mods) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_7920_(key, scancode, mods);
    }
    default boolean m_5534_(char c, int mods) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_5534_(c, mods);
    }
}
