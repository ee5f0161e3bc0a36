// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** A value, maybe with its registry key. */
public interface Holder<T> {
    /** value() */
    T m_203334_();
    /** unwrapKey() */
    Optional<ResourceKey<T>> m_203543_();
    /** Forge: Supplier-style get() == value() */
    default T get() { return m_203334_(); }

    /** A registered value with its key. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
