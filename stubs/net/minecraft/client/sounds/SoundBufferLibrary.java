// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.sounds;

/** Loaded sound buffers by file location. */
public class SoundBufferLibrary {
    /** reflective: "cache" */
    final java.util.Map<net.minecraft.resources.ResourceLocation, java.util.concurrent.CompletableFuture<com.mojang.blaze3d.audio.SoundBuffer>> cache = new java.util.HashMap<>();
}
