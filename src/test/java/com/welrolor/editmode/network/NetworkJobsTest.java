package com.welrolor.editmode.network;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.ClientSoundCache;
import com.welrolor.editmode.client.HudTextureManager;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** Issue 3: packets between the screens and the server, as encoded and decoded by the channel. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetworkJobsTest extends GameTest {
    private static final byte[] PLAIN = ogg(9000, 1), MUFFLED = ogg(5000, 2);

    private static byte[] ogg(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * seed + i / 7);
        System.arraycopy("OggS".getBytes(), 0, b, 0, 4);
        return b;
    }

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
        Files.createDirectories(data("sounds"));
        Files.write(data("sounds/rain.ogg"), PLAIN);
        Files.write(data("sounds/rain_muffled.ogg"), MUFFLED);
        Files.createDirectories(data("scripts"));
        Files.writeString(data("scripts/scr1.txt"), "# hi");
    }

    /** First in its JVM: the particle texture pushed at join needs the client's assembler, loaded at LoggingIn. */
    @Test
    @Order(1)
    void textureFilesReachTheClient() throws IOException {
        assertTrue(clientHasTexture("editmode_particle:spark"));
        png("hud/textures/badge.png");
        png("particle/textures/flare.png");
        assertTrue(run("/editmode reload textures").contains("Textures reloaded"));
        assertNotNull(HudTextureManager.get("badge"));
        assertTrue(clientHasTexture("editmode_particle:flare"));
    }

    @Test
    void uiCommandsOpenTheirScreens() {
        assertTrue(run("/editmode sound ui", "screen").contains("screen SoundsScreen"));
        assertTrue(run("close", "/editmode sound points ui", "screen").contains("screen SoundPointsScreen"));
        assertTrue(run("close", "/editmode particle ui", "screen").contains("screen ParticlesScreen"));
    }

    @Test
    void zoneEditScreenSaveReachesZonesJson() throws IOException {
        run("/editmode zone create a 0 60 0 4 64 4");
        String out = run("key key.editmode.open_menu", "click 1", "click 0", "type 4 70", "type 9 scr1", "click 12", "click 15");
        assertTrue(out.contains("screen now ZoneEditScreen") && out.endsWith("screen now ZonesScreen\n"), out);
        String json = read("zones.json");
        assertTrue(json.contains("\"y2\": 70") && json.contains("\"enter\": \"scr1\""), json);
    }

    @Test
    void muffledAndPlainSoundFilesArriveWholeUnderTheirOwnKeys() {
        ClientSoundCache.requestFile("rain", false);
        ClientSoundCache.requestFile("rain", true);
        assertArrayEquals(PLAIN, ClientSoundCache.getFile("rain"));
        assertArrayEquals(MUFFLED, ClientSoundCache.getFile("rain_muffled"));
    }

    @Test
    void scriptCheckWithoutPermissionAnswersWithAFailure() {
        game.player().standinSetPermissionLevel(0);
        String out = run("key key.editmode.open_menu", "click 7", "click 0", "click 2", "tick", "screen");
        assertTrue(out.contains("screen now ScriptEditScreen") && out.contains("✖ 1 error(s)"), out);
        assertTrue(Arrays.asList(out.split("\n")).stream().noneMatch(l -> l.startsWith("error:")), out);
    }
}
