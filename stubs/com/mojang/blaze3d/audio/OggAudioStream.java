// Stand-in for the host (Minecraft audio): not the real class.
package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

/** An OGG stream: nothing is decoded; the bytes are kept as they are, with a fixed format. */
public class OggAudioStream implements AutoCloseable {
    private final byte[] bytes;
    public OggAudioStream(InputStream in) throws IOException { this.bytes = in.readAllBytes(); }
    /** getFormat() */
    public AudioFormat m_6206_() { return new AudioFormat(44100f, 16, 1, true, false); }
    /** readAll() */
    public ByteBuffer m_83764_() throws IOException { return ByteBuffer.wrap(bytes); }
    public void close() throws IOException { }
}
