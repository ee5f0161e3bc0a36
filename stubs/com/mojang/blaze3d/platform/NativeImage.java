// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image read from PNG bytes: only its size is kept. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private NativeImage(int width, int height) { this.width = width; this.height = height; }
    /** read(InputStream) */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad PNG file");
        return new NativeImage(img.getWidth(), img.getHeight());
    }
    /** getWidth() */
    public int m_84982_() { return width; }
    /** getHeight() */
    public int m_85084_() { return height; }
    public void close() { }
}
