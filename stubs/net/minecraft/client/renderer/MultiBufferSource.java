// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out vertex consumers; here they drop everything. */
public interface MultiBufferSource {
    /** getBuffer(RenderType) */
    VertexConsumer m_6299_(RenderType type);
    public class BufferSource implements MultiBufferSource {
        /** getBuffer(RenderType) */
        public VertexConsumer m_6299_(RenderType type) { return VertexConsumer.NONE; }
        /** endBatch(RenderType) */
        public void m_109912_(RenderType type) { }
    }
}
