// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** Textures by location (registered and released; nothing is uploaded). */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();
    /** register(location, texture) */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) old.close();
    }
    /** release(location) */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture old = textures.remove(location);
        if (old != null) old.close();
    }
    /** Stand-in: the registered textures. */
    public Map<ResourceLocation, AbstractTexture> standinTextures() { return textures; }
}
