// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only HOTBAR, unlike Forge's full vanilla layer list.
 */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar");

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
        this.type = new NamedGuiOverlay(id);
    }

    public ResourceLocation id() { return id; }
    public NamedGuiOverlay type() { return type; }
}
