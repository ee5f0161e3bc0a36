// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.client.gui.overlay;

/** One layer of the in-game HUD, by id. */
public record NamedGuiOverlay(net.minecraft.resources.ResourceLocation id) {
}
