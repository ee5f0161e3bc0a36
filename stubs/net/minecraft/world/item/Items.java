// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

/** The item constants the stand-in itself needs. */
public class Items {
    /** AIR: the item of the empty stack */
    public static final Item f_41852_ = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", "air"));
}
