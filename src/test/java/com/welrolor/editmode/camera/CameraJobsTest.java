/*
 * Runs camera paths in a live game. prepareWorld writes a script "wps" that adds 1 to @wp, and a
 * camera.json with a one-shot path "p" and a looping path "l" over the same three waypoints at x
 * 0.5, 10.5 and 20.5. Each test then drives commands, wand clicks, ticks and screen clicks, and
 * checks chat output, the saved JSON, CameraManager, CameraOverlay and the player's position. At
 * one block a tick with waypoints ten blocks apart, tick counts turn directly into expected x
 * values.
 */
package com.welrolor.editmode.camera;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.CameraOverlay;
import com.welrolor.editmode.script.GlobalVariables;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CameraJobsTest extends GameTest {
    /**
     * The script name is put between quotes unescaped, so callers pass only plain names such as
     * "wps" or "".
     */
    private static String wp(double x, int pause, String script) {
        return "{\"x\":" + x + ",\"y\":64,\"z\":0.5,\"pauseTicks\":" + pause + ",\"script\":\"" + script + "\"}";
    }

    @Override
    protected void prepareWorld() throws IOException {
        Path dir = world.resolve("editmode");
        Files.createDirectories(dir.resolve("scripts"));
        Files.writeString(dir.resolve("scripts/wps.txt"), "add @wp 1\n");
        // speed 20 blocks/s = 1 block a tick; waypoint 2 pauses 20 ticks and runs wps
        String wps = "[" + wp(0.5, 0, "") + "," + wp(10.5, 20, "wps") + "," + wp(20.5, 0, "") + "]";
        // Both paths reuse the same waypoint list and speed; only "l" sets loop, so the two tests
        // differ in that flag alone.
        Files.writeString(dir.resolve("camera.json"), "{\"paths\":{"
                + "\"p\":{\"id\":\"p\",\"speed\":20,\"waypoints\":" + wps + "},"
                + "\"l\":{\"id\":\"l\",\"speed\":20,\"loop\":true,\"waypoints\":" + wps + "}}}");
    }

    /**
     * Playback moves the player, so the player's x is how the tests follow the camera.
     */
    private double x() { return game.player().m_20185_(); }

    @Test
    void cameraCommandsAndWand() throws IOException {
        assertTrue(run("/editmode camera create c").contains("§aCreated: c"));
        assertTrue(run("/editmode camera create c").contains("§cAlready exists."));
        assertTrue(run("/editmode camera play c").contains("§cPath not found or <2 points."));
        assertTrue(run("/editmode camera play nope").contains("§cPath not found or <2 points."));
        assertTrue(run("/editmode camera wand").contains("§aWand given."));
        // With no path selected yet, a wand left-click adds nothing.
        assertFalse(run("left 0 60 0").contains("Waypoint"));
        assertTrue(run("/editmode camera select nope").contains("§cNot found: nope"));
        assertTrue(run("/editmode camera select c").contains("§aSelected: c"));
        // Clicks on blocks 0 and 10 are stored at the block centres, which is why the saved JSON
        // holds 10.5.
        assertTrue(run("left 0 60 0").contains("Waypoint 1 added to path c"));
        assertTrue(run("left 10 60 0").contains("Waypoint 2 added to path c"));
        assertTrue(run("right 0 60 0").contains("Active path: c (2 waypoints)"));
        assertTrue(read("camera.json").contains("\"x\": 10.5"));
        run("/editmode camera speed c 5");
        assertEquals(5.0, CameraManager.get("c").speed);
        assertTrue(run("/editmode camera list").contains("§ec §7(2 pts)"));
        run("/editmode camera rename c d");
        assertTrue(run("/editmode camera list").contains("§ed §7(2 pts)"));
        // With sneak on, a right click on the selected path empties its waypoints but keeps the
        // path, which is then listed with 0 pts.
        run("/editmode camera select d", "sneak on");
        assertTrue(run("right 0 60 0").contains("Path d cleared"));
        assertTrue(run("/editmode camera list").contains("§ed §7(0 pts)"));
        assertTrue(run("/editmode camera remove d").contains("§aRemoved: d"));
        assertFalse(run("/editmode camera list").contains("§ed"));
    }

    @Test
    void renameOntoAnExistingPathIsRefused() {
        // The refused rename must leave both paths whole, and "l" must still loop, so nothing was
        // overwritten.
        assertTrue(run("/editmode camera rename p l").contains("§cAlready exists."));
        String list = run("/editmode camera list");
        assertTrue(list.contains("§ep §7(3 pts)") && list.contains("§el §7(3 pts)"), list);
        assertTrue(CameraManager.get("l").loop);
    }

    @Test
    void playbackMovesPausesRunsScriptAndStops() {
        // From x 0.5 at one block a tick, three ticks put the player near 3.5, hence the bounds of
        // 2 and 4. Ten more ticks reach waypoint 2 at 10.5 at about tick 10, start its pause and
        // run wps once, so @wp is 1.
        run("/editmode camera play p", "tick 3");
        assertEquals("p", CameraOverlay.getActivePath());
        double[] pos = CameraOverlay.getInterpolatedPos();
        assertEquals(64, pos[1]);
        assertTrue(pos[0] >= 0.5 && pos[0] <= 20.5, "x " + pos[0]);
        assertTrue(x() > 2 && x() < 4);
        run("tick 10");
        double paused = x();
        assertEquals(10.5, paused, 0.5);
        assertEquals(1, GlobalVariables.getNumber("wp"));
        // 20 server ticks of pause, not 20 sub-steps
        run("tick 15");
        assertEquals(paused, x());
        // The pause ends about tick 30, so at tick 38 the player is some eight blocks past 10.5,
        // well over 11; twenty ticks later the last segment has finished and playback has ended at
        // 20.5.
        run("tick 10");
        assertTrue(x() > 11);
        run("tick 20");
        assertFalse(CameraOverlay.isActive());
        assertEquals(20.5, x());
    }

    @Test
    void loopingPathRunsUntilStopped() {
        // One lap takes about 40 ticks (10 moving, 20 paused, 10 moving), so at tick 45 the path
        // is about five ticks into its second lap, under x 8.
        run("/editmode camera play l", "tick 45");
        assertTrue(CameraOverlay.isActive());
        // back on the first segment: restarted from waypoint 1 without a teleport
        assertTrue(x() < 8);
        run("/editmode camera stop");
        assertFalse(CameraOverlay.isActive());
        assertEquals(20.5, x());
    }

    @Test
    void cameraScreens() throws IOException {
        // Removing "l" leaves "p" as the only entry; button 2 of the menu opens the camera list.
        run("/editmode camera remove l", "key key.editmode.open_menu", "click 2", "tick");
        assertTrue(run("screen").contains("§ep §7(3 pts, speed=20.0, loop=false)"));
        run("/editmode camera remove p", "tick");
        // Field 0 takes the new name and button 1 creates the path, which starts empty.
        run("type 0 cam", "click 1", "tick");
        assertTrue(run("screen").contains("§ecam §7(0 pts"));
        run("click 0", "tick");
        assertTrue(run("screen").contains("CameraEditScreen \"Camera: cam\""));
        // The player is moved to x 10 between the two clicks, so the path ends up with two
        // waypoints at different places.
        run("click 11", "tp 10 64 0", "tick", "click 4");
        // second waypoint selected: field 15 is its pause, 19 its script
        run("type 15 20", "type 19 wps");
        // Button 2 writes the edited path to camera.json, which then holds the typed pause and
        // script.
        assertTrue(run("click 2").contains("§aSaved."));
        String json = read("camera.json");
        assertTrue(json.contains("\"pauseTicks\": 20"));
        assertTrue(json.contains("\"script\": \"wps\""));
        assertEquals(2, CameraManager.get("cam").waypoints.size());
    }
}
