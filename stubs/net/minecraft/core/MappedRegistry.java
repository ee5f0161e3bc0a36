// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core;

import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A registry held in maps, with tags. An optional maker creates values on first lookup for ids it accepts
 * (the block registry makes a plain block for any "minecraft:<word>").
 */
public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Function<ResourceLocation, T> maker;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey, Function<ResourceLocation, T> maker) {
        this.key = key; this.defaultKey = defaultKey; this.maker = maker;
    }

    /** key() */
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    /** register(id, value): an id once, a value once */
    public synchronized <V extends T> V standinRegister(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }
    /** binds a tag to values (replacing what it held) */
    public void standinBindTag(TagKey<T> tag, List<T> values) { tags.put(tag, new ArrayList<>(values)); }
    public boolean standinIsInTag(T value, TagKey<T> tag) {
        List<T> l = tags.get(tag);
        return l != null && l.contains(value);
    }

    private synchronized T lookup(ResourceLocation id) {
        if (id == null) return null;
        T v = byId.get(id);
        // Only this stub makes and registers a value on first lookup, so an unregistered id that
        // the maker accepts is found and also counts as contained; Minecraft's registries give
        // nothing for an unregistered id.
        if (v == null && maker != null) {
            v = maker.apply(id);
            if (v != null) standinRegister(id, v);
        }
        return v;
    }

    @Override public T m_7745_(ResourceLocation id) {
        T v = lookup(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }
    @Override public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(lookup(id)); }
    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public boolean m_7804_(ResourceLocation id) { return lookup(id) != null; }
    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        List<T> l = tags.get(tag);
        if (l == null) return Optional.empty();
        List<Holder<T>> holders = new ArrayList<>();
        for (T v : l) holders.add(new Holder.Reference<>(ResourceKey.m_135785_(key, byValue.get(v)), v));
        return Optional.of(new HolderSet.Named<>(tag, holders));
    }
    @Override public synchronized Iterator<T> iterator() { return new ArrayList<>(byId.values()).iterator(); }
    @Override public String toString() { return "Registry[" + key + "]"; }
}
