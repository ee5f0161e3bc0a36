// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    /** getItem(slot) */
    ItemStack m_8020_(int slot);
    /** setItem(slot, stack) */
    void m_6836_(int slot, ItemStack stack);
}
