// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components.events;

/** Keeps the focused child and the dragging flag; focusing a child unfocuses the previous one. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;
    private boolean selfFocused;

    /** setFocused(GuiEventListener) */
    public void m_7522_(GuiEventListener child) {
        if (focused == child) {
            if (child != null) child.m_93692_(true);
            return;
        }
        if (focused != null) focused.m_93692_(false);
        if (child != null) child.m_93692_(true);
        focused = child;
    }
    /** getFocused() */
    public GuiEventListener m_7222_() { return focused; }
    public boolean m_7282_() { return dragging; }
    public void m_7897_(boolean value) { dragging = value; }
    /** setFocused(boolean) */
    public void m_93692_(boolean value) {
        selfFocused = value;
        if (!value && focused != null) { focused.m_93692_(false); focused = null; }
    }
    /** isFocused() */
    public boolean m_93696_() { return selfFocused || focused != null; }
}
