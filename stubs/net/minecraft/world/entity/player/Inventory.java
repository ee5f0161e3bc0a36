// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A player's inventory. Container slots: 0-8 hotbar, 9-35 main, 36-39 armor (feet..head), 40 offhand. */
public class Inventory implements net.minecraft.world.Container {
    /** items (36) */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor (4: 0=feet..3=head) */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand (1) */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** getSelected() */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    /** getItem(slot) */
    @Override public ItemStack m_8020_(int slot) {
        if (slot >= 0 && slot < 36) return f_35974_.get(slot);
        if (slot >= 36 && slot < 40) return f_35975_.get(slot - 36);
        if (slot == 40) return f_35976_.get(0);
        return ItemStack.f_41583_;
    }
    /** setItem(slot, stack) */
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        if (slot >= 0 && slot < 36) f_35974_.set(slot, stack);
        else if (slot >= 36 && slot < 40) f_35975_.set(slot - 36, stack);
        else if (slot == 40) f_35976_.set(0, stack);
    }

    /**
     * add(stack): tops up stacks of the same item (selected slot, offhand, then 0-35), then fills empty
     * slots. The stack passed in is shrunk by what was taken; true when all of it fit.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        int[] order = new int[37];
        order[0] = f_35977_; order[1] = 40;
        for (int i = 0, k = 2; i < 36; i++) if (i != f_35977_) order[k++] = i;
        for (int slot : order) {
            ItemStack existing = m_8020_(slot);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, stack)) continue;
            int space = Math.min(existing.m_41741_(), 64) - existing.m_41613_();
            if (space <= 0) continue;
            int n = Math.min(space, stack.m_41613_());
            existing.m_41769_(n);
            stack.m_41774_(n);
            if (stack.m_41619_()) return true;
        }
        for (int i = 0; i < 36; i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int n = Math.min(stack.m_41741_(), stack.m_41613_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(n);
            f_35974_.set(i, put);
            stack.m_41774_(n);
            if (stack.m_41619_()) return true;
        }
        return false;
    }
}
