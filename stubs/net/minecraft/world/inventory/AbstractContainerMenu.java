// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

/** A list of slots shown together. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private net.minecraft.world.item.ItemStack carried = net.minecraft.world.item.ItemStack.f_41583_;

    /** addSlot(slot) */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }
    /** getSlot(index) */
    public Slot m_38853_(int index) { return f_38839_.get(index); }
    /** getCarried(): the stack on the cursor */
    public net.minecraft.world.item.ItemStack m_142621_() { return carried; }
    /** setCarried(stack) */
    public void m_142503_(net.minecraft.world.item.ItemStack stack) { carried = stack; }
    /** sendAllDataToRemote(): client and server share the objects, nothing to send */
    public void m_182423_() { }
}
