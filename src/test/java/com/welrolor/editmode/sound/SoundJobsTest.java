/*
 * Tests custom sounds loaded from the world's sounds folder through commands, the sound and
 * sound-point editor screens, tick-driven auto-play near points, a script line and a team's join
 * sound. prepareWorld writes three byte arrays that carry an OGG header, plus sounds.json and
 * sound_points.json, before the game starts. The tests then assert on the client sound manager's
 * log of play and end records, on what is still playing, on the bytes the client cache received,
 * and on the JSON files after each change.
 */
package com.welrolor.editmode.sound;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.ClientSoundCache;
import com.welrolor.editmode.team.TeamManager;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager.Played;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Custom sounds, the sound editors, sound points and their auto-play, a script's sound line, a team's join sound. */
class SoundJobsTest extends GameTest {
    /**
     * Fills the array with i times seed truncated to a byte, then writes the OggS signature over
     * the first four bytes so each file carries the OGG header.
     */
    static byte[] ogg(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * seed);
        b[0] = 'O'; b[1] = 'g'; b[2] = 'g'; b[3] = 'S';
        return b;
    }

    /**
     * Sizes and seeds differ, so each array tells which file the client got; RAIN_MUFFLED is the
     * twin that rain's muffled_file occlusion plays.
     */
    static final byte[] RAIN = ogg(10000, 7), RAIN_MUFFLED = ogg(5000, 11), BELL = ogg(300, 13);

    @Override
    protected void prepareWorld() throws IOException {
        Path dir = Files.createDirectories(data("sounds"));
        Files.write(dir.resolve("rain.ogg"), RAIN);
        Files.write(dir.resolve("rain_muffled.ogg"), RAIN_MUFFLED);
        Files.write(dir.resolve("bell.ogg"), BELL);
        // rain uses the muffled_file occlusion method and bell fades out over 500 ms, which is the
        // fade that autoPlayPointFollowsDistanceAndFadesOut measures.
        Files.writeString(data("sounds.json"), """
                {"rain": {"id": "rain", "occlusion_method": "muffled_file"},
                 "bell": {"id": "bell", "fade_out_ms": 500}}""");
        // p2 has no radius or auto_play, bellzone auto-plays bell within 8 blocks of 100, 64, 100,
        // and cave auto-plays rain with occlusion at -100, 60, -100.
        Files.writeString(data("sound_points.json"), """
                {"p2": {"id": "p2", "sound_ids": ["rain", "bell"], "x": 0, "y": 64, "z": 0},
                 "bellzone": {"id": "bellzone", "sound_ids": ["bell"], "x": 100, "y": 64, "z": 100, "radius": 8, "auto_play": true},
                 "cave": {"id": "cave", "sound_ids": ["rain"], "x": -100, "y": 60, "z": -100, "radius": 8,
                          "auto_play": true, "occlusion": true}}""");
    }

    List<Played> log() { return game.client().m_91106_().standinLog(); }

    /**
     * Keeps only the log records with the given action, such as play, end or unknown.
     */
    List<Played> plays(String action) { return log().stream().filter(p -> p.action().equals(action)).toList(); }

    /**
     * Finds the live instance whose location is editmode_sound: plus the key, or null once it has
     * stopped.
     */
    SoundInstance playing(String key) {
        return game.client().m_91106_().standinPlaying().stream()
                .filter(s -> s.m_7904_().toString().equals("editmode_sound:" + key)).findFirst().orElse(null);
    }

    JsonObject json(String file) throws IOException { return JsonParser.parseString(read(file)).getAsJsonObject(); }

    @Test
    void reloadListPlayStopSounds() throws Exception {
        Path dir = data("sounds");
        // chime is a valid copy of bell, fake.ogg lacks the header, and big.ogg has the header but
        // is one byte over MAX_FILE_SIZE, so only chime should join.
        Files.write(dir.resolve("chime.ogg"), BELL);
        Files.writeString(dir.resolve("fake.ogg"), "not an ogg file");
        try (RandomAccessFile big = new RandomAccessFile(dir.resolve("big.ogg").toFile(), "rw")) {
            big.write(BELL, 0, 4);
            big.setLength(SoundManager.MAX_FILE_SIZE + 1);
        }
        String out = run("/editmode sound reload", "/editmode sound list");
        // The count of 3 covers rain, bell and chime: rain_muffled becomes rain's muffled flag
        // rather than a sound of its own, and the two bad files are skipped.
        assertTrue(out.contains("Sounds reloaded: 3"), out);
        assertTrue(out.contains("chime  §7(master, vol=1.0, range=32)"), out);
        JsonObject sounds = json("sounds.json");
        // Keys keep their order, with chime appended after the existing entries.
        assertEquals(List.of("rain", "bell", "chime"), List.copyOf(sounds.keySet()));
        assertTrue(sounds.getAsJsonObject("rain").get("muffled").getAsBoolean());

        assertTrue(run("/editmode sound play rain @s").contains("Played rain for @s"));
        // Playing sends the file's bytes to the client cache, and they must match RAIN exactly.
        assertArrayEquals(RAIN, ClientSoundCache.getFile("rain"));
        assertEquals(1, plays("play").size(), log().toString());
        assertEquals("editmode_sound:rain", plays("play").get(0).location().toString());
        run("/editmode sound play rain @s 0.5 1.5");
        // The extra volume 0.5 scales the sound's volume, so the second play is half as loud as
        // the first.
        assertEquals(plays("play").get(0).volume() * 0.5f, plays("play").get(1).volume(), 1e-4);

        assertTrue(run("/editmode sound stop rain @s", "tick").contains("Stopped rain for @s"));
        // Stopping rain ends both of its running instances, so there are two end records after the
        // tick.
        assertEquals(2, plays("end").size());
        // stop all ends chime as well, leaving nothing playing.
        run("/editmode sound play chime @s", "/editmode sound stop all @s", "tick");
        assertEquals(3, plays("end").size());
        assertTrue(game.client().m_91106_().standinPlaying().isEmpty());

        // An unknown id is refused on the server, so neither a play nor an unknown record reaches
        // the client.
        assertTrue(run("/editmode sound play nope @s").contains("Sound not found: nope"));
        assertEquals(3, plays("play").size());
        assertTrue(plays("unknown").isEmpty(), log().toString());
    }

    @Test
    void fileNameUnlikeItsIdStillPlays() throws Exception {
        // The file name has a capital letter and a space; after reload the sound is listed as
        // rain_storm and still finds its file.
        Files.write(data("sounds/Rain Storm.ogg"), BELL);
        assertTrue(run("/editmode sound reload", "/editmode sound play rain_storm @s").contains("Played rain_storm for @s"));
        assertArrayEquals(BELL, ClientSoundCache.getFile("rain_storm"));
        assertEquals("editmode_sound:rain_storm", plays("play").get(0).location().toString(), log().toString());
    }

    @Test
    void soundEditorSavesAndDeletes() throws Exception {
        assertTrue(run("/editmode sound ui", "screen").contains("screen SoundsScreen"));
        // A click at 300, 212 in the list opens the editor for rain.
        assertTrue(run("click 300 212").contains("screen now SoundEditScreen"));
        assertTrue(run("screen").contains("Name: rain"));
        // These steps set the category to music, the volume to 0.5 and the range to 20, turn
        // occlusion on and play a preview, which already uses the unsaved 0.5 volume.
        run("click 0", "type 1 0.5", "type 7 20", "click 9", "click 11");
        assertEquals(0.5f, plays("play").get(0).volume(), 1e-4, log().toString());
        assertTrue(run("click 13").contains("screen now SoundsScreen"));
        JsonObject rain = json("sounds.json").getAsJsonObject("rain");
        assertEquals("music", rain.get("category").getAsString());
        assertEquals(0.5, rain.get("volume").getAsDouble());
        assertEquals(20, rain.get("range").getAsInt());
        assertTrue(rain.get("occlusion").getAsBoolean());

        // Deleting rain through the confirm screen removes its file, its muffled twin, its
        // sounds.json entry, the cave point that played only rain, and rain from p2's list.
        run("click 300 212");
        assertTrue(run("click 14").contains("screen now ConfirmSoundDeleteScreen"));
        assertTrue(run("click 0").contains("screen now SoundsScreen"));
        assertFalse(Files.exists(data("sounds/rain.ogg")));
        assertFalse(Files.exists(data("sounds/rain_muffled.ogg")));
        assertFalse(json("sounds.json").has("rain"));
        JsonObject points = json("sound_points.json");
        assertFalse(points.has("cave"));
        assertEquals("[\"bell\"]", points.getAsJsonObject("p2").get("sound_ids").toString());
        assertFalse(run("/editmode sound list").contains("rain"));
    }

    @Test
    void soundPointEditorAndCommands() throws Exception {
        assertTrue(run("tp 10 64 10", "/editmode sound points ui", "screen").contains("screen SoundPointsScreen"));
        // Adds a point at the player's block, picks rain, sets radius 8 and saves; the id is built
        // from the coordinates as point_10_64_10.
        run("click 1", "click 620 118", "type 11 8", "click 4");
        JsonObject p = json("sound_points.json").getAsJsonObject("point_10_64_10");
        assertEquals("[\"rain\"]", p.get("sound_ids").toString());
        assertEquals(8, p.get("radius").getAsInt());
        assertTrue(p.get("auto_play").getAsBoolean());
        assertEquals(10.0, p.get("x").getAsDouble());

        run("close", "tp 0 64 0");
        // The list line shows the sounds, the block position and the auto flag.
        assertTrue(run("/editmode sound points list").contains("point_10_64_10 §7→ rain @(10,64,10) §a[auto]"));
        run("/editmode sound points tp point_10_64_10");
        // Teleporting to the point puts the player at its x of 10.
        assertEquals(10.0, game.player().m_20185_());
        assertTrue(run("/editmode sound points tp nope").contains("Sound point not found: nope"));
        assertTrue(run("/editmode sound points remove nope").contains("Sound point not found: nope"));
        assertTrue(run("/editmode sound points remove point_10_64_10").contains("removed"));
        assertFalse(json("sound_points.json").has("point_10_64_10"));

        run("/editmode sound points ui");
        // bellzone's row is shown, and its remove button deletes the point from both the screen
        // and the file at once.
        assertTrue(run("screen").contains("bellzone §7S"));
        assertFalse(run("click 3", "screen").contains("bellzone"));
        assertFalse(json("sound_points.json").has("bellzone"));
    }

    @Test
    void farPointKeepsItsX() throws Exception {
        // add a point there, pick bellzone (x 100), then the new point again and save it
        run("tp 1234567 64 0", "/editmode sound points ui", "click 1", "click 200 105", "click 200 159", "click 4");
        // The x must still be 1234567, the player's block x at creation, after the pick moves to
        // bellzone and back.
        assertEquals(1234567.0, json("sound_points.json").getAsJsonObject("point_1234567_64_0").get("x").getAsDouble());
    }

    @Test
    void autoPlayPointFollowsDistanceAndFadesOut() {
        // At 4 blocks from bellzone's centre with radius 8 the bell starts at volume 0.5, and at 2
        // blocks it rises to 0.75; both values fit 1 - distance / radius.
        run("tp 104 64 100", "tick 3");
        assertEquals(1, plays("play").size(), log().toString());
        assertEquals("editmode_sound:bell", plays("play").get(0).location().toString());
        assertEquals(0.5f, plays("play").get(0).volume(), 1e-4);

        run("tp 102 64 100", "tick 3");
        assertEquals(0.75f, playing("bell").m_7769_(), 1e-4);
        // Moving within the radius adjusts the running instance instead of starting another play.
        assertEquals(1, plays("play").size());

        // At 20 blocks the player is outside the radius, and the bell fades over its 500 ms rather
        // than stopping, so the volume lies between 0 and 0.75.
        run("tp 120 64 100", "tick 3");
        float fading = playing("bell").m_7769_();
        assertTrue(fading > 0 && fading < 0.75f, "volume " + fading);
        // Ten more ticks, 500 ms at 20 ticks a second, finish the fade: the instance is gone and
        // one end is logged.
        run("tick 10");
        assertNull(playing("bell"));
        assertEquals(1, plays("end").size());
    }

    @Test
    void occludedPointPlaysTheMuffledTwin() {
        // cave has occlusion and rain's method is muffled_file, so the client receives and plays
        // rain_muffled; being 4 blocks inside radius 8 again gives 0.5.
        run("tp -100 64 -100", "tick 3");
        assertArrayEquals(RAIN_MUFFLED, ClientSoundCache.getFile("rain_muffled"));
        assertEquals(1, plays("play").size(), log().toString());
        assertEquals("editmode_sound:rain_muffled", plays("play").get(0).location().toString());
        assertEquals(0.5f, plays("play").get(0).volume(), 1e-4);
    }

    @Test
    void autoAssignedTeamsJoinSoundPlaysAtJoin() {
        // Creates two teams with auto-balance and sets a join sound through the menu's team
        // screens; after the restart the player joins, is put on red, and bell plays.
        run("/editmode team create red", "/editmode team create blue", "/editmode team autobalance true",
                "key key.editmode.open_menu", "click 6", "click 0", "click 7", "click 12");
        restart();
        assertEquals("red", TeamManager.getTeamOf(game.player()).id);
        assertEquals("editmode_sound:bell", plays("play").get(0).location().toString(), log().toString());
    }

    @Test
    void scriptSoundLinePlays() throws Exception {
        Files.createDirectories(data("scripts"));
        // The script's sound line names bell, a target and a volume, and running it yields one
        // play of bell.
        Files.writeString(data("scripts/chime.txt"), "sound play bell @s volume 0.5\n");
        run("/editmode run chime");
        assertEquals(1, plays("play").size(), log().toString());
        assertEquals("editmode_sound:bell", plays("play").get(0).location().toString());
    }
}
