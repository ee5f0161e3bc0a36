package com.welrolor.editmode.network;

import com.welrolor.editmode.GameTest;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Particle textures reach the client at join and on reload. Alone in its class (its own JVM): the texture
 *  pushed at join needs the client's assembler, loaded at the first LoggingIn. */
class TextureSyncJobsTest extends GameTest {
    private void png(String relative) throws IOException {
        Path f = data(relative);
        Files.createDirectories(f.getParent());
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", f.toFile());
    }

    private boolean clientHasTexture(String location) {
        return game.client().m_91097_().standinTextures().keySet().stream().anyMatch(l -> l.toString().equals(location));
    }

    @Override
    protected void prepareWorld() throws IOException {
        png("particle/textures/spark.png");
    }

    @Test
    void particleTexturesReachTheClient() throws IOException {
        assertTrue(clientHasTexture("editmode_particle:spark"));
        png("particle/textures/flare.png");
        assertTrue(run("/editmode reload textures").contains("Textures reloaded"));
        assertTrue(clientHasTexture("editmode_particle:flare"));
    }
}
