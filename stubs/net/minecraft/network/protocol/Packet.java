// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.network.protocol;

/** A vanilla game packet (T: the listener that handles it). */
public interface Packet<T> {
}
