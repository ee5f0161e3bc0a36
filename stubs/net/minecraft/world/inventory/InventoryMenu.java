// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/**
 * The player's own menu. Slots: 0 craft result, 1-4 2x2 craft grid, 5-8 armor (head..feet),
 * 9-35 main inventory (inventory slots 9-35), 36-44 hotbar (0-8), 45 offhand (40).
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final SimpleContainer craftResult = new SimpleContainer(1);
    private final SimpleContainer craftSlots = new SimpleContainer(4);

    public InventoryMenu(Inventory inv) {
        m_38897_(new Slot(craftResult, 0, 154, 28));
        for (int r = 0; r < 2; r++) for (int c = 0; c < 2; c++) m_38897_(new Slot(craftSlots, c + r * 2, 98 + c * 18, 18 + r * 18));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inv, 39 - i, 8, 8 + i * 18));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));
        m_38897_(new Slot(inv, 40, 77, 62));
    }

}
