// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A button that runs its OnPress when pressed. */
public class Button extends AbstractButton {
    /** DEFAULT_NARRATION */
    public static final Button.CreateNarration f_252438_ = supplier -> supplier.get();
    protected final Button.OnPress onPress;
    protected final Button.CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, Button.OnPress onPress, Button.CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }
    /** Button.builder(message, onPress) */
    public static Button.Builder m_253074_(Component message, Button.OnPress onPress) { return new Builder(message, onPress); }
    /** onPress() */
    public void m_5691_() { onPress.m_93750_(this); }
    /** renderWidget: draws nothing */
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }
    /** updateWidgetNarration */
    protected void m_168797_(net.minecraft.client.gui.narration.NarrationElementOutput output) { }

    /** functional: b -> ... */
    public interface OnPress {
        /** onPress(Button) */
        void m_93750_(Button button);
    }
    public interface CreateNarration {
        /** createNarrationMessage */
        net.minecraft.network.chat.MutableComponent m_253229_(java.util.function.Supplier<net.minecraft.network.chat.MutableComponent> defaultMessage);
    }
    public static class Builder {
        private final Component message;
        private final Button.OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, Button.OnPress onPress) { this.message = message; this.onPress = onPress; }
        /** bounds(x,y,w,h) */
        public Button.Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }
        /** build() */
        public Button m_253136_() {
            // The default narration is always used, because this builder takes no tooltip or
            // narration, unlike Minecraft's builder.
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
