// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen over a container menu: its slots are 16x16 boxes at (leftPos + slot x, topPos + slot y). A left click on a
 * slot takes its stack onto the cursor, puts the cursor's stack down, or swaps the two.
 */
public class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen {
    protected final T menu;
    protected int leftPos;
    protected int topPos;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, net.minecraft.network.chat.Component title) {
        super(title);
        this.menu = menu;
    }
    @Override protected void m_7856_() {
        leftPos = (f_96543_ - imageWidth) / 2;
        topPos = (f_96544_ - imageHeight) / 2;
    }
    /** getMenu() */
    public T m_6262_() { return menu; }
    /** Forge-added: the slot under the mouse, or null */
    public Slot getSlotUnderMouse() { return hoveredSlot; }
    /** Forge-added: leftPos */
    public int getGuiLeft() { return leftPos; }
    /** Forge-added: topPos */
    public int getGuiTop() { return topPos; }

    /** The slot whose box holds (x, y), or null. */
    private Slot slotAt(double x, double y) {
        for (Slot s : menu.f_38839_) {
            double sx = x - leftPos - s.f_40220_, sy = y - topPos - s.f_40221_;
            if (sx >= 0 && sx < 16 && sy >= 0 && sy < 16) return s;
        }
        return null;
    }

    /** mouseMoved(x, y): the slot under the mouse follows it */
    @Override public void m_94757_(double x, double y) { hoveredSlot = slotAt(x, y); }

    /** mouseClicked(x, y, button): the widgets first; then a left click on a slot swaps its stack with the cursor's */
    @Override public boolean m_6375_(double x, double y, int button) {
        if (super.m_6375_(x, y, button)) return true;
        Slot slot = slotAt(x, y);
        if (slot == null || button != 0) return false;
        ItemStack inSlot = slot.m_7993_();
        slot.m_5852_(menu.m_142621_());
        menu.m_142503_(inSlot);
        return true;
    }
}
