// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer;

/** Holds the buffer source. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    /** bufferSource() */
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
