// Stand-in for the host (Minecraft audio): not the real class.
package com.mojang.blaze3d.audio;

/** Sound data with its format. */
public class SoundBuffer {
    private final java.nio.ByteBuffer data;
    private final javax.sound.sampled.AudioFormat format;
    public SoundBuffer(java.nio.ByteBuffer data, javax.sound.sampled.AudioFormat format) { this.data = data; this.format = format; }
}
