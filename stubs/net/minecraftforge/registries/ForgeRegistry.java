// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Forge's view of a vanilla registry: what mods register lands in that registry. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> registry;

    ForgeRegistry(MappedRegistry<V> registry) { this.registry = registry; }

    public ResourceKey<? extends Registry<V>> getRegistryKey() { return registry.m_123023_(); }

    /** Adds an entry; an id may be registered once. */
    public void register(ResourceLocation id, V value) {
        if (registry.m_6566_().contains(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + getRegistryKey());
        registry.standinRegister(id, value);
    }

    @Override
    public ResourceLocation getKey(V value) { return registry.m_7981_(value); }

    /** The value, or the registry's default (air for items and blocks), or null. */
    @Override
    public V getValue(ResourceLocation id) { return registry.m_7745_(id); }

    @Override
    public boolean containsKey(ResourceLocation id) { return registry.m_7804_(id); }

    @Override
    public Collection<V> getValues() {
        Collection<V> all = new ArrayList<>();
        for (V v : registry) all.add(v);
        return all;
    }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public String toString() { return "ForgeRegistry[" + getRegistryKey() + "]"; }
}
