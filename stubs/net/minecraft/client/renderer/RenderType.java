// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer;

/** A named render type. */
public class RenderType {
    private final String name;
    private RenderType(String name) { this.name = name; }
    private static final RenderType LINES = new RenderType("lines");
    /** entityCutoutNoCull(texture) */
    public static RenderType m_110458_(net.minecraft.resources.ResourceLocation texture) { return new RenderType("entity_cutout_no_cull"); }
    /** lines() */
    public static RenderType m_110504_() { return LINES; }
}
