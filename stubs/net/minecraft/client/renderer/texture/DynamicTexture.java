// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.texture;

/** A texture made from an image. */
public class DynamicTexture extends AbstractTexture {
    private com.mojang.blaze3d.platform.NativeImage pixels;
    public DynamicTexture(com.mojang.blaze3d.platform.NativeImage pixels) { this.pixels = pixels; }
    @Override public void close() { if (pixels != null) { pixels.close(); pixels = null; } }
}
