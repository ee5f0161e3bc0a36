// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.core;

/** A registry whose get() gives a default value for unknown ids. */
public interface DefaultedRegistry<T> extends Registry<T> {
}
