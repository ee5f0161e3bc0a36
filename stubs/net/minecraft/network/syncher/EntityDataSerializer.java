// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.network.syncher;

/** The kind of a synced value (client and server share the entity, so nothing is written). */
public interface EntityDataSerializer<T> {
}
