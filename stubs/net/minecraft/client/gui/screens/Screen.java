// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** A GUI screen: its widgets are its children and renderables; init runs at the window size. */
public class Screen extends AbstractContainerEventHandler implements Renderable {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** renderables */
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** getTitle() */
    public Component m_96636_() { return f_96539_; }

    /** init(Minecraft, width, height): clears the widgets and runs init() */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }
    /** rebuildWidgets() */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }
    /** init() */
    protected void m_7856_() { }
    /** render(...): the renderables, in the order they were added */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(f_169369_)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }
    /** renderBackground(GuiGraphics) */
    public void m_280273_(GuiGraphics g) { }
    /** isPauseScreen() */
    public boolean m_7043_() { return true; }
    /** onClose() */
    public void m_7379_() { f_96541_.m_91152_(null); }
    /** removed() */
    public void m_7861_() { }
    /** tick() */
    public void m_86600_() { }
    /** children() */
    public List<? extends GuiEventListener> m_6702_() { return children; }
    /** keyPressed: Escape closes the screen, other keys go to the focused child */
    public boolean m_7933_(int key, int scancode, int mods) {
        if (key == 256) { m_7379_(); return true; }
        return super.m_7933_(key, scancode, mods);
    }
    /** addRenderableWidget(widget) */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }
    /** removeWidget(listener) */
    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable r) f_169369_.remove(r);
        children.remove(listener);
        if (m_7222_() == listener) m_7522_(null);
    }
    /** clearWidgets() */
    protected void m_169413_() {
        f_169369_.clear();
        children.clear();
    }
    /** hasControlDown() */
    public static boolean m_96637_() { return false; }
    /** hasShiftDown() */
    public static boolean m_96638_() { return false; }
}
