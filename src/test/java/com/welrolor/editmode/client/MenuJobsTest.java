/*
 * Walks every editor reachable from the main menu and the skills key in a running game.
 * prepareWorld seeds one script, one sound file, and one HUD element, trigger, particle effect and
 * sound point; each test adds a zone, camera path, skill or team by command. forgetJoinPushes then
 * empties the client caches, so a screen can show that data only if its own request to the server
 * brought it back. Each check opens a screen, reads its drawn text and looks for one known line.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.GameTest;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The menu and skills keys, every editor reached from the menu with the server's data. */
class MenuJobsTest extends GameTest {
    @Override
    protected void prepareWorld() throws IOException {
        // createDirectories returns the scripts folder; its parent is the editmode folder the
        // other files go into.
        Path em = Files.createDirectories(world.resolve("editmode/scripts")).getParent();
        Files.createDirectories(em.resolve("sounds"));
        // Only a file with the .ogg extension is needed for the sound list; the bytes are just the
        // Ogg header tag.
        Files.write(em.resolve("sounds/rain.ogg"), "OggS".getBytes());
        Files.writeString(em.resolve("scripts/scr1.txt"), "# hi");
        Files.writeString(em.resolve("hud.json"), "{\"elements\":{\"hud1\":{\"id\":\"hud1\",\"type\":\"TEXT\",\"text\":\"Hello\"}}}");
        Files.writeString(em.resolve("events.json"), "{\"triggers\":{\"trig1\":{\"id\":\"trig1\",\"type\":\"ON_JOIN\",\"script\":\"\"}}}");
        Files.writeString(em.resolve("particles.json"), "{\"effects\":[{\"id\":\"fx1\",\"source\":\"VANILLA\",\"vanillaId\":\"minecraft:flame\"}]}");
        // The point refers to "rain", the sound file written above.
        Files.writeString(em.resolve("sound_points.json"), "{\"pt1\":{\"id\":\"pt1\",\"sound_ids\":[\"rain\"],\"x\":1,\"y\":2,\"z\":3}}");
    }

    /** The client forgets what the server pushed at join, so each screen shows only what its own request brings. */
    private static void forgetJoinPushes() {
        // Each cache is replaced by an empty one; skill progress is reset to 0 points.
        ClientZoneCache.update(new HashMap<>());
        ClientCameraCache.update(new HashMap<>());
        ClientHudCache.update(new HashMap<>());
        ClientEventCache.update(new HashMap<>());
        ClientSkillCache.updateTree(new HashMap<>());
        ClientSkillCache.updateProgress(new HashMap<>(), 0, "xp");
        ClientTeamCache.update(new HashMap<>());
        ClientScriptCache.update(new HashMap<>());
        ClientSoundCache.setAll(List.of());
        ClientParticleCache.setAll(new HashMap<>());
        ClientGameRulesCache.update(new HashMap<>());
    }

    @Test
    void menuKeyOpensEveryEditorWithTheServersData() {
        run("/editmode zone create zoneA 0 60 0 4 64 4", "/editmode camera create cam1",
                "/editmode skill create sk1", "/editmode team create red");
        forgetJoinPushes();
        String menu = run("key key.editmode.open_menu", "screen");
        // All fourteen labels must be present; their order fixes the button numbers the walk below
        // clicks.
        assertTrue(menu.contains("screen now MainScreen"), menu);
        for (String label : List.of("Rules", "Zones", "Camera", "HUD", "Events", "Skills", "Teams", "Scripts",
                "Sounds", "Sound Points", "Particles", "Help", "Close", "Reference")) {
            assertTrue(menu.contains("button \"" + label + "\""), label);
        }
        // button → the screen it opens and what it must draw (sound points come from the join push: no request)
        String[][] walk = {
                {"0", "GameRulesScreen", "1 row 1 button \"ON\""}, {"1", "ZonesScreen", "zoneA §7[overworld] 0,60,0 → 4,64,4"},
                {"2", "CameraScreen", "§ecam1"}, {"3", "HudEditorScreen", "hud1 §7z=0"}, {"4", "EventsScreen", "§etrig1"},
                {"5", "SkillsScreen", "] sk1"}, {"6", "TeamsScreen", "§rred §7|"}, {"7", "ScriptsScreen", "] scr1"},
                {"8", "SoundsScreen", "rain  §7master"}, {"9", "SoundPointsScreen", "pt1 §7S"}, {"10", "ParticlesScreen", "] fx1"},
                {"11", "HelpScreen", "── SYNTAX ──"}, {"13", "ReferenceScreen", "API Overview"}};
        // The menu is reopened for each entry, so every button is clicked from a fresh MainScreen,
        // and any "error:" output fails the check. Button 12, Close, is left out here and tested
        // last.
        for (String[] w : walk) {
            String out = run("key key.editmode.open_menu", "click " + w[0], "screen");
            assertTrue(out.contains("screen now " + w[1]) && out.contains(w[2]), out);
            assertFalse(out.contains("error:"), out);
            if (w[1].equals("ReferenceScreen")) {
                // The reference screen opens a further screen from its button 0, checked in place.
                out = run("click 0", "screen");
                assertTrue(out.contains("screen now DynamicReferenceScreen") && out.contains("Edit-Mode API v1"), out);
            }
            run("close");
        }
        String close = run("key key.editmode.open_menu", "click 12");
        // Close must leave no screen open, so "screen closed" is the last line printed.
        assertTrue(close.endsWith("screen closed\n"), close);
    }

    @Test
    void skillsKeyOpensThePlayersSkillWindow() {
        // Dev is granted 3 skill points; after the caches are reset to 0 points, the window can
        // show 3 only from its own request.
        run("/editmode skill create sk1", "/editmode skill grant Dev 3");
        forgetJoinPushes();
        String out = run("key key.editmode.open_skills", "screen");
        assertTrue(out.contains("screen now SkillsPlayerScreen"), out);
        assertTrue(out.contains("] sk1") && out.contains("§eSkill Points:\n  [15,76] §f3"), out);
    }
}
