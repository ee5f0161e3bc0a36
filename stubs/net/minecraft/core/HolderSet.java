// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/** A set of holders (a tag's contents). */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** stream() */
    Stream<Holder<T>> m_203614_();
    /** size() */
    int m_203632_();

    /** The contents of one tag. */
    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;
        public Named(TagKey<T> key, List<Holder<T>> contents) { this.key = key; this.contents = List.copyOf(contents); }
        @Override public Stream<Holder<T>> m_203614_() { return contents.stream(); }
        @Override public int m_203632_() { return contents.size(); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
