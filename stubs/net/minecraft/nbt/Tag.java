// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.nbt;

/** A value in NBT data. */
public interface Tag {
    /** copy() */
    Tag m_6426_();
}
