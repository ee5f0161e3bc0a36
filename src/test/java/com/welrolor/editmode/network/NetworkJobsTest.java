/*
 * Checks two round trips between client screens and the server: the particle UI command opening
 * its screen, and a script check sent from the script editor that is answered for a player without
 * permission.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.GameTest;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** Packets between the screens and the server, as encoded and decoded by the channel. */
class NetworkJobsTest extends GameTest {
    @Override
    protected void prepareWorld() throws IOException {
        Files.createDirectories(data("scripts"));
        Files.writeString(data("scripts/scr1.txt"), "# hi");
    }

    @Test
    void particleUiCommandOpensItsScreen() {
        assertTrue(run("/editmode particle ui", "screen").contains("screen ParticlesScreen"));
    }

    @Test
    void scriptCheckWithoutPermissionAnswersWithAFailure() {
        // With permission level 0, the reply counts one error but sends no error: lines.
        game.player().standinSetPermissionLevel(0);
        String out = run("key key.editmode.open_menu", "click 7", "click 0", "click 2", "tick", "screen");
        assertTrue(out.contains("screen now ScriptEditScreen") && out.contains("✖ 1 error(s)"), out);
        assertTrue(Arrays.asList(out.split("\n")).stream().noneMatch(l -> l.startsWith("error:")), out);
    }
}
