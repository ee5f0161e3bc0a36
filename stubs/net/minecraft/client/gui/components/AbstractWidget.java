// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A rectangle on the screen with a message: a left click inside it (active and visible) calls onClick. */
public abstract class AbstractWidget implements Renderable, net.minecraft.client.gui.components.events.GuiEventListener, net.minecraft.client.gui.narration.NarratableEntry {
    private int x;
    private int y;
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    private boolean hovered;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** render(...) */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        // This stub never shows the tooltip; Minecraft's render also updates and displays it.
        m_87963_(g, mouseX, mouseY, partialTick);
    }
    /** renderWidget(...) */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
    /** updateWidgetNarration(output) */
    protected abstract void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output);

    /** getX() */
    public int m_252754_() { return x; }
    /** getY() */
    public int m_252907_() { return y; }
    /** setX(int) */
    public void m_252865_(int value) { x = value; }
    /** setY(int) */
    public void m_253211_(int value) { y = value; }
    /** getWidth() */
    public int m_5711_() { return f_93618_; }
    /** getHeight() */
    public int m_93694_() { return f_93619_; }
    /** setMessage(Component) */
    public void m_93666_(Component value) { message = value; }
    /** getMessage() */
    public Component m_6035_() { return message; }
    /** isHoveredOrFocused() */
    public boolean m_198029_() { return hovered || focused; }
    /** setTooltip(Tooltip) */
    public void m_257544_(Tooltip value) { tooltip = value; }
    /** Stand-in: the tooltip set, or null. */
    public Tooltip standinTooltip() { return tooltip; }
    /** onClick(mouseX, mouseY) */
    public void m_5716_(double mouseX, double mouseY) { }

    protected boolean clicked(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound is played here, unlike Minecraft, which plays the button sound before
        // calling onClick.
        if (button == 0 && clicked(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }
    /**
     * Minecraft also calls onRelease here; this stub only reports whether the left button was
     * used.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) { return button == 0; }
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) { return button == 0; }
    public boolean m_5953_(double mouseX, double mouseY) { return clicked(mouseX, mouseY); }
    /** setFocused(boolean) */
    public void m_93692_(boolean value) { focused = value; }
    /** isFocused() */
    public boolean m_93696_() { return focused; }
}
