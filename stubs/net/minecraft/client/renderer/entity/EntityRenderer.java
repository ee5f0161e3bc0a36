// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.renderer.entity;

/** Renders entities of a type (nothing is drawn). */
public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) { }
    /** getTextureLocation(entity) */
    public abstract net.minecraft.resources.ResourceLocation m_5478_(T entity);
    /** render(entity, yaw, partialTick, pose, buffers, light) */
    public void m_7392_(T entity, float yaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) { }
}
