// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

/** A widget pressed by a click or by Enter/Space while focused. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, net.minecraft.network.chat.Component message) { super(x, y, width, height, message); }
    /** onPress() */
    public abstract void m_5691_();
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }
    public boolean m_7933_(int key, int scancode, int mods) {
        if (!f_93623_ || !f_93624_ || !m_93696_()) return false;
        if (key == 257 || key == 32 || key == 335) { m_5691_(); return true; }
        return false;
    }
}
