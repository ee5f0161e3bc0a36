// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

/** A selection list whose rows hold widgets (their children). */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    /** (mc, width, height, y0, y1, itemHeight) */
    public ContainerObjectSelectionList(net.minecraft.client.Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        super(minecraft, width, height, y0, y1, itemHeight);
    }

    /** A row of widgets: clicks, keys and typing go to its children. */
    public static abstract class Entry<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractSelectionList.Entry<E> implements net.minecraft.client.gui.components.events.ContainerEventHandler {
        private GuiEventListener focused;
        private boolean dragging;
        /** narratables() */
        public abstract java.util.List<? extends net.minecraft.client.gui.narration.NarratableEntry> m_142437_();
        public void m_7522_(GuiEventListener child) {
            if (focused == child) return;
            if (focused != null) focused.m_93692_(false);
            if (child != null) child.m_93692_(true);
            focused = child;
        }
        public GuiEventListener m_7222_() { return focused; }
        public boolean m_7282_() { return dragging; }
        public void m_7897_(boolean value) { dragging = value; }
        public void m_93692_(boolean value) { if (!value) m_7522_(null); }
    }
}
