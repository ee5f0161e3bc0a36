/*
 * Tests zones, which are boxes between two corner blocks, through commands, the selection wand,
 * bound enter, exit and inside scripts, modes, recovery from a broken file and the zone screens.
 * prepareWorld writes three scripts that each add 1 to a global counter. The tests count script
 * runs by reading those counters with var while they teleport players in and out and advance
 * ticks, and restarts check what persists in zones.json.
 */
package com.welrolor.editmode.zone;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.ClientSelectionCache;
import com.welrolor.editmode.script.GlobalVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ZoneJobsTest extends GameTest {
    @Override
    protected void prepareWorld() throws IOException {
        // en, ex and in each add 1 to a global of their own, so each counter equals the number of
        // times its binding fired.
        Path scripts = world.resolve("editmode/scripts");
        Files.createDirectories(scripts);
        Files.writeString(scripts.resolve("en.txt"), "add @enters 1\n");
        Files.writeString(scripts.resolve("ex.txt"), "add @exits 1\n");
        Files.writeString(scripts.resolve("in.txt"), "add @ins 1\n");
    }

    /**
     * Reads a global counter as a number.
     */
    private static double var(String name) { return GlobalVariables.getNumber(name); }

    @Test
    void zoneCommands() {
        // Five numbers are refused, as is a non-number sixth; six numbers create zone a.
        assertTrue(run("/editmode zone create b 0 60 0 4 64").contains("Give six coordinates"));
        assertTrue(run("/editmode zone create b 0 60 0 4 64 x").contains("Coordinates must be numbers"));
        run("/editmode zone create a 0 60 0 4 64 4");
        assertTrue(run("/editmode zone info a").contains("Corner B: 4, 64, 4"));
        assertTrue(run("/editmode zone info b").contains("Zone not found: b"));
        run("/editmode zone tp a");
        // tp goes to the box's centre block plus half a block: x (0 + 4) / 2 + 0.5 = 2.5, y (60 +
        // 64) / 2 + 0.5 = 62.5.
        assertEquals(2.5, game.player().m_20185_());
        assertEquals(62.5, game.player().m_20186_());
        assertTrue(run("/editmode zone remove b").contains("Zone not found: b"));
        assertTrue(run("/editmode zone remove a").contains("Zone a removed"));
        assertTrue(run("/editmode zone list").contains("No zones."));
    }

    @Test
    void selectionWandMakesTheZone() {
        // With no wand selection, a zone name alone is refused.
        assertTrue(run("/editmode zone create z").contains("No selection"));
        run("/editmode wand");
        // Left and right clicks with the wand set the two corners, and the client cache mirrors
        // them.
        assertTrue(run("left 0 60 0").contains("Point 1: §f0, 60, 0"));
        assertTrue(run("right 4 64 -4").contains("Point 2: §f4, 64, -4"));
        assertEquals(new BlockPos(0, 60, 0), ClientSelectionCache.getPos1());
        assertEquals(new BlockPos(4, 64, -4), ClientSelectionCache.getPos2());
        assertTrue(run("/editmode zone create z").contains("Zone z created from the selection"));
        assertTrue(run("/editmode zone info z").contains("Corner B: 4, 64, -4"));
        // Using the wand while sneaking clears the selection, so creating a zone from it is
        // refused again.
        run("sneak on", "use");
        assertNull(ClientSelectionCache.getPos1());
        assertTrue(run("/editmode zone create y").contains("No selection"));
    }

    @Test
    void boundScriptsFireAndSurviveRestart() {
        // The binding on the unknown zone nope is refused and changes nothing.
        run("/editmode zone create z 0 60 0 4 64 4", "/editmode zone bind z enter en",
                "/editmode zone bind z exit ex", "/editmode zone bind z inside in", "/editmode zone bind nope enter en");
        run("tp 2 61 2", "tick 41");
        // enter on the first tick inside, then inside on the next and every 20 ticks after: ticks 2, 22, 42
        assertEquals(1, var("enters"));
        assertEquals(2, var("ins"));
        run("tick");
        assertEquals(3, var("ins"));
        // Leaving fires exit once.
        run("tp 20 61 20", "tick");
        assertEquals(1, var("exits"));
        // With inside unbound, re-entering fires only enter, and ins stays at 3 over 30 ticks.
        run("/editmode zone unbind z inside", "tp 2 61 2", "tick 30");
        assertEquals(2, var("enters"));
        assertEquals(3, var("ins"));
        // reset: the player still inside enters again
        run("/editmode zone reset z", "tick");
        assertEquals(3, var("enters"));

        run("/editmode zone mode z sideways", "/editmode zone mode z server");
        // The mode persists, so after the restart info reports server.
        restart();
        assertTrue(run("/editmode zone info z").contains("Mode: server"));
        // Enter fires again after the restart, raising the count to 4.
        run("tp 2 61 2", "tick");
        assertEquals(4, var("enters"));
        // A binding to a missing script is accepted, and the error only appears when exit fires on
        // the next tick.
        run("/editmode zone bind z exit gone", "tp 20 61 20");
        assertTrue(run("tick").contains("[Zone] скрипт не найден: gone"));
    }

    /** A zones.json that does not parse is kept aside as zones.json.broken before the next save replaces it. */
    @Test
    void malformedZonesFileIsKeptAside() throws IOException {
        game.quit();
        // An unfinished JSON array makes the file unparseable at start.
        Files.writeString(data("zones.json"), "{\"a\": [");
        game = Launcher.start(world, line -> {});
        // Zones still work after the failed load, and the save writes b, while the broken text is
        // kept unchanged in zones.json.broken.
        assertTrue(run("/editmode zone create b 0 60 0 4 64 4", "/editmode zone list").contains("b ["));
        assertTrue(read("zones.json").contains("\"b\""));
        assertEquals("{\"a\": [", read("zones.json.broken"));
    }

    /** Each player entering fires enter in both modes; per_player runs it as that player, server as the server. */
    @Test
    void modeDecidesWhomTheScriptRunsAs() throws IOException {
        Files.writeString(data("scripts/who.txt"), "add @enters 1\nset @who \"[${player}]\"\n");
        // Dev stays outside the zone, so only Alex triggers enter.
        run("tp 20 61 20", "/editmode zone create z 0 60 0 4 64 4", "/editmode zone bind z enter who");
        ServerPlayer alex = game.server().standinJoin("Alex", 4);
        // Alex is placed inside the zone at 2, 61, 2.
        alex.m_6021_(2, 61, 2);
        run("tick 3");
        assertEquals(1, var("enters"));
        // Before any mode is set, the script runs as Alex, so ${player} gives Alex.
        assertEquals("[Alex]", GlobalVariables.getRaw("who"));
        run("/editmode zone mode z server", "tp 2 61 2", "tick 3");
        assertEquals(2, var("enters"));
        // In server mode the script runs with no player, so ${player} expands to nothing between
        // the brackets.
        assertEquals("[]", GlobalVariables.getRaw("who"));
    }

    @Test
    void zonesScreen() throws IOException {
        // Opens the zones screen, where zone a is listed with its dimension and both corners.
        run("/editmode zone create a 0 60 0 4 64 4", "tp 10 64 10", "key key.editmode.open_menu", "click 1", "tick");
        assertTrue(run("screen").contains("a §7[overworld] 0,60,0 → 4,64,4"));
        // rows a and the new g: 4 buttons each, then the name field
        run("type 4 g", "click 5", "tick");
        // The new zone g spans from the player's block 10, 64, 10 to 5 more on each axis, 15, 69,
        // 15.
        assertTrue(run("screen").contains("g §7[overworld] 10,64,10 → 15,69,15"));
        run("click 4", "tick");
        assertTrue(run("screen").contains("ZoneEditScreen \"Edit zone: g\""));
        // In the editor these steps set corner B's x to 20, the enter script to en and the mode to
        // server, then save; info and the file confirm each change.
        run("type 3 20", "type 9 en", "click 12", "click 16", "click 15", "tick");
        assertTrue(run("/editmode zone info g").contains("Corner B: 20, 69, 15"));
        assertTrue(run("/editmode zone info g").contains("Mode: server"));
        assertTrue(read("zones.json").contains("\"enter\": \"en\""));
        // The row's delete button removes g from the list.
        run("click 7", "tick");
        assertFalse(run("/editmode zone list").contains("g ["));
    }
}
