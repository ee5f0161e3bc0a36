// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

/** A widget whose content scrolls. */
public abstract class AbstractScrollWidget extends AbstractWidget {
    private double scrollAmount;
    public AbstractScrollWidget(int x, int y, int width, int height, net.minecraft.network.chat.Component message) { super(x, y, width, height, message); }
    public boolean m_6050_(double x, double y, double delta) {
        if (!f_93624_) return false;
        scrollAmount = Math.max(0, scrollAmount - delta * 9);
        return true;
    }
}
