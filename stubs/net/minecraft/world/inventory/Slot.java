// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a view of one container slot, drawn at (x, y). */
public class Slot {
    /** container */
    public final Container f_40218_;
    private final int slot;
    /** index in the menu */
    public int f_40219_;
    /** x, y */
    public int f_40220_, f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container; this.slot = slot; this.f_40220_ = x; this.f_40221_ = y;
    }
    /** getItem() */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    /** set(stack) */
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); }
    /** getContainerSlot() */
    public int m_150661_() { return slot; }
}
