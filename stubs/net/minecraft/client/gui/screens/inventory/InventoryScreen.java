// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;

/** The player's inventory screen. */
public class InventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.InventoryMenu> {
    public InventoryScreen(net.minecraft.world.inventory.InventoryMenu menu, net.minecraft.network.chat.Component title) { super(menu, title); }
    /** renderEntityInInventoryFollowsMouse(g, x, y, scale, mouseX, mouseY, entity): draws nothing */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, net.minecraft.world.entity.LivingEntity entity) { }
}
