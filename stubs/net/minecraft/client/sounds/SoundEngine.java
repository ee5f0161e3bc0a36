// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.sounds;

/** Holds the sound buffers. */
public class SoundEngine {
    /** reflective: "soundBuffers" */
    final SoundBufferLibrary soundBuffers = new SoundBufferLibrary();
}
