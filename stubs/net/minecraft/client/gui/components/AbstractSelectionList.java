// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

/** A scrolling list of rows between y0 and y1; each row is rendered at its place and receives the clicks made on it. */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends net.minecraft.client.gui.components.events.AbstractContainerEventHandler implements Renderable, net.minecraft.client.gui.narration.NarratableEntry {
    /** minecraft */
    protected final Minecraft f_93386_;
    /** width */
    protected int f_93388_;
    protected int height;
    protected int y0;
    protected int y1;
    protected int x0;
    protected int x1;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private final List<E> renderedRows = new ArrayList<>();

    /** (mc, width, height, y0, y1, itemHeight) */
    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.height = height;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
        this.x0 = 0;
        this.x1 = width;
    }

    /** clearEntries() */
    protected void m_93516_() {
        children.clear();
        renderedRows.clear();
        scrollAmount = 0;
        m_7522_(null);
    }
    /** addEntry(E) */
    protected int m_7085_(E entry) {
        children.add(entry);
        entry.list = this;
        return children.size() - 1;
    }
    /** getRowWidth() */
    public int m_5759_() { return 220; }
    /** getScrollbarPosition() */
    protected int m_5756_() { return f_93388_ / 2 + 124; }
    /** children() */
    public List<E> m_6702_() { return children; }

    private int rowLeft() { return x0 + f_93388_ / 2 - m_5759_() / 2 + 2; }
    private int rowTop(int index) { return y0 + 4 - (int) scrollAmount + index * itemHeight; }
    private int maxScroll() { return Math.max(0, children.size() * itemHeight + 4 - (y1 - y0 - 4)); }

    private E entryAt(double x, double y) {
        int half = m_5759_() / 2, mid = x0 + f_93388_ / 2;
        int rel = (int) Math.floor(y - y0) + (int) scrollAmount - 4;
        int index = rel < 0 ? -1 : rel / itemHeight;
        if (x < m_5756_() && x >= mid - half && x <= mid + half && index >= 0 && index < children.size()) return children.get(index);
        return null;
    }

    /** render: every row inside the list's band */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the rows are drawn in this stub; Minecraft's list also draws its background,
        // scrollbar and selection outline.
        renderedRows.clear();
        E hovered = m_5953_(mouseX, mouseY) ? entryAt(mouseX, mouseY) : null;
        int left = rowLeft(), width = m_5759_();
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < y0 || top > y1) continue;
            E e = children.get(i);
            renderedRows.add(e);
            e.m_6311_(g, i, top, left, width, itemHeight - 4, mouseX, mouseY, e == hovered, partialTick);
        }
    }
    /** Stand-in: whether the row was inside the band at the last render. */
    public boolean standinRendered(E entry) { return renderedRows.contains(entry); }

    public boolean m_5953_(double x, double y) { return y >= y0 && y <= y1 && x >= x0 && x <= x1; }
    /**
     * A click on the scrollbar is ignored in this stub, while Minecraft's list starts dragging the
     * scrollbar from such a click.
     */
    public boolean m_6375_(double x, double y, int button) {
        if (!m_5953_(x, y)) return false;
        E e = entryAt(x, y);
        if (e != null && e.m_6375_(x, y, button)) {
            m_7522_(e);
            m_7897_(true);
            return true;
        }
        return false;
    }
    public boolean m_6050_(double x, double y, double delta) {
        scrollAmount = Math.max(0, Math.min(maxScroll(), scrollAmount - delta * itemHeight / 2.0));
        return true;
    }

    /** A row; it knows its list once added. */
    public static abstract class Entry<E extends AbstractSelectionList.Entry<E>> implements GuiEventListener {
        AbstractSelectionList<E> list;
        /** render(g, index, top, left, width, height, mouseX, mouseY, hovered, partialTick) */
        public abstract void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);
        public boolean m_5953_(double x, double y) { return list != null && list.entryAt(x, y) == this; }
        /** setFocused(boolean) */
        public void m_93692_(boolean value) { }
        /** isFocused() */
        public boolean m_93696_() { return list != null && list.m_7222_() == this; }
    }
}
