// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level;

/** Something that stands for an item (an Item, a registry object...). */
public interface ItemLike {
    /** asItem() */
    net.minecraft.world.item.Item m_5456_();
}
