// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.screens.inventory;

/** A screen over a container menu. */
public class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen {
    protected final T menu;
    protected int leftPos;
    protected int topPos;
    protected int imageWidth = 176;
    protected int imageHeight = 166;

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
    /** Forge-added: the slot under the mouse (none: no mouse here) */
    public net.minecraft.world.inventory.Slot getSlotUnderMouse() { return null; }
    /** Forge-added: leftPos */
    public int getGuiLeft() { return leftPos; }
    /** Forge-added: topPos */
    public int getGuiTop() { return topPos; }
}
