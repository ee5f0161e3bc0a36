// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.gui.components;

/** A widget's tooltip text. */
public class Tooltip {
    private final net.minecraft.network.chat.Component message;
    private Tooltip(net.minecraft.network.chat.Component message) { this.message = message; }
    /** Tooltip.create(Component) */
    public static Tooltip m_257550_(net.minecraft.network.chat.Component message) { return new Tooltip(message); }
    /** Stand-in: the text. */
    public net.minecraft.network.chat.Component standinMessage() { return message; }
}
