// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;

/** The player's inventory screen, over the player's inventory menu. */
public class InventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.InventoryMenu> {
    public InventoryScreen(net.minecraft.world.entity.player.Player player) {
        super(player.f_36095_, net.minecraft.network.chat.Component.m_237115_("container.crafting"));
    }
    /** renderEntityInInventoryFollowsMouse(g, x, y, scale, mouseX, mouseY, entity): draws nothing */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, net.minecraft.world.entity.LivingEntity entity) { }
}
