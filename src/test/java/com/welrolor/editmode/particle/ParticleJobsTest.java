/*
 * Drives a running game through GameTest's commands to check particle presets end to end: the
 * preset editor screen, the play, stop, stopall and list commands, and the particles the client is
 * asked to add on later ticks. prepareWorld writes a two-preset particles.json and a 2×2 texture
 * before the world starts. Each test then counts the entries appended to the client's
 * added-particle log between commands, through addedDuring, and inspects the options and position
 * of the last entry.
 */
package com.welrolor.editmode.particle;

import com.welrolor.editmode.GameTest;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.welrolor.editmode.hud.HudJobsTest.png;
import static org.junit.jupiter.api.Assertions.*;

/** Particle jobs: the editor, the play/stop commands and what the ticks spawn on the client. */
class ParticleJobsTest extends GameTest {

    @Override
    protected void prepareWorld() throws IOException {
        // The custom preset ring names Spark.png, so the texture folder and file are written
        // beside the presets. ring loops and spawns 2 per tick on the player; puff is a vanilla
        // cloud with count 0 that does not loop and is anchored at a point.
        Files.createDirectories(data("particle/textures"));
        Files.write(data("particle/textures/Spark.png"), png(2, 2));
        Files.writeString(data("particles.json"), """
                {"version":1,"effects":[
                {"id":"ring","source":"CUSTOM","customTexture":"Spark.png","r":1.0,"g":0.5,"b":0.25,"scale":2.0,
                 "count":2,"spreadX":0,"spreadY":0,"spreadZ":0,"lifetimeMin":20,"lifetimeMax":20,"spawnInterval":1,"duration":5,"loop":true,"anchor":"PLAYER","gravity":true,"friction":0.9},
                {"id":"puff","source":"VANILLA","vanillaId":"minecraft:cloud","count":0,"spreadX":0,"spreadY":0,"spreadZ":0,
                 "spawnInterval":1,"duration":4,"loop":false,"anchor":"POINT"}
                ]}""");
    }

    private List<ParticleEngine.Added> added() {
        return Minecraft.m_91087_().standinParticles().standinLog();
    }

    /** The number of particles the client is asked to add during the lines. */
    private int addedDuring(String... lines) {
        // The result is a difference of sizes, so only entries added while these lines run are
        // counted, whatever the log held before.
        int before = added().size();
        run(lines);
        return added().size() - before;
    }

    private void openEditor() {
        run("key key.editmode.open_menu");
        run("click " + widget("Particles"));
    }

    @Test
    void editorNewSaveTestDeleteAndRestart() throws IOException {
        openEditor();
        run("click " + widget("New"));
        // The name field is found by its current value new_effect, and the new name is typed into
        // it.
        run("type " + widget("\" value=\"new_effect") + " sparks");
        run("click " + widget("Save"));
        assertTrue(read("particles.json").contains("\"id\": \"sparks\""));
        // The save re-sends the presets; the inspector edits the new copy.
        run("type " + widget("\" value=\"5") + " 7", "click " + widget("Save"));
        assertTrue(read("particles.json").contains("\"count\": 7"));
        assertTrue(run("click " + widget("Test")).contains("Test #"));
        assertTrue(addedDuring("tick 5") > 0);
        run("close");

        restart();
        assertTrue(run("/editmode particle list").contains("sparks"));
        openEditor();
        // The screen dump prints each list row as [x,y] name; clicking 2 right and 3 below that
        // point selects the sparks row before Delete.
        Matcher row = Pattern.compile("(?m)^\\s*\\[(\\d+),(\\d+)\\] sparks$").matcher(run("screen"));
        assertTrue(row.find());
        run("click " + (Integer.parseInt(row.group(1)) + 2) + " " + (Integer.parseInt(row.group(2)) + 3));
        run("click " + widget("Delete"));
        assertFalse(read("particles.json").contains("sparks"));
        assertFalse(run("/editmode particle list").contains("sparks"));
    }

    @Test
    void playOnPlayerLoopsUntilStopped() {
        assertTrue(run("/editmode particle play ring").contains("→ ring"));
        run("tick 20");
        // Loop: still spawning four times its duration later, two each tick.
        assertEquals(10, addedDuring("tick 5"));
        ParticleEngine.Added a = added().get(added().size() - 1);
        EditModeParticleOptions o = assertInstanceOf(EditModeParticleOptions.class, a.options());
        assertEquals("editmode_particle:spark", o.texture.toString());
        assertEquals(0.5f, o.g);
        assertEquals(2f, o.scale);
        assertEquals(20, o.lifetime);
        assertTrue(o.gravity);
        assertEquals(0.9f, o.friction);
        assertTrue(a.made(), "the client provider made an EditModeParticle");
        // y is 64, the player's height, since ring is anchored on the player.
        assertEquals(64, a.y());

        assertTrue(run("/editmode particle stop ring").contains("runtime: 1 (ring)"));
        assertEquals(0, addedDuring("tick 5"));
    }

    @Test
    void playAtOnStopAllListAndErrors() {
        // A missing preset gets one reply from plain play and another from the at form; the on
        // form with a selector that matches only cows gets the no-players reply.
        assertTrue(run("/editmode particle play nope").contains("Пресет не найден: nope"));
        assertTrue(run("/editmode particle play nope at 0 0 0").contains("Not found: nope"));
        assertTrue(run("/editmode particle play ring on @e[type=cow]").contains("Нет игроков"));

        assertTrue(run("/editmode particle play puff at 3 64 5").contains("@ 3 64 5"));
        // Not looping: bursts at ticks 1..3, then it expires at its duration.
        assertEquals(3, addedDuring("tick 10"));
        ParticleEngine.Added a = added().get(added().size() - 1);
        assertEquals(List.of(3.0, 64.0, 5.0), List.of(a.x(), a.y(), a.z()));

        assertTrue(run("/editmode particle play ring on @a").contains("×1"));
        run("/editmode particle play puff");
        // Two runtimes are active, ring on all players and puff, so stopall ends both and no
        // further particles are added.
        assertTrue(run("/editmode particle list").contains("§f2"));
        assertTrue(run("/editmode particle stopall").contains("всё: 2"));
        assertEquals(0, addedDuring("tick 3"));
        assertTrue(run("/editmode particle list").contains("§f0"));
    }
}
