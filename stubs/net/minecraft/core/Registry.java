// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Values by id. */
public interface Registry<T> extends Iterable<T> {
    /** get(ResourceLocation) (null, or the default of a defaulted registry) */
    T m_7745_(ResourceLocation id);
    /** getOptional(ResourceLocation) */
    Optional<T> m_6612_(ResourceLocation id);
    /** getTag(TagKey) */
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);
    /** getKey(T) */
    ResourceLocation m_7981_(T value);
    /** containsKey(ResourceLocation) */
    boolean m_7804_(ResourceLocation id);
    /** keySet() */
    Set<ResourceLocation> m_6566_();
}
