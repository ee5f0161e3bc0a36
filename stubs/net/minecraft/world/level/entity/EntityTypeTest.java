// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level.entity;

/** Picks entities of one kind out of a level's entity list. */
public interface EntityTypeTest<B, T extends B> {
    /** tryCast(base): the entity as T, or null */
    T m_141992_(B base);
}
