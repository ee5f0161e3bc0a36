// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.particle;

import java.util.*;
import java.util.function.*;

public interface ParticleRenderType  {
    /** begin(buffer, textureManager) */
    void m_6505_(com.mojang.blaze3d.vertex.BufferBuilder p0, net.minecraft.client.renderer.texture.TextureManager p1);
    /** end(tesselator) */
    void m_6294_(com.mojang.blaze3d.vertex.Tesselator p0);
}
