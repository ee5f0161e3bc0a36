/*
 * Exercises the custom HUD from end to end. Elements defined in hud.json are drawn on the client
 * after the server resolves their placeholders, and the launcher's hud command reports what was
 * drawn. Before each game starts, prepareWorld writes one texture and four elements: a progress
 * bar, a text whose condition matches nobody, a grouped text whose condition matches the test
 * player, and a clickable text. Most checks first run 20 ticks so the periodic value sync has
 * arrived, and png with chunk builds the small image files the texture tests need.
 */
package com.welrolor.editmode.hud;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.ClientHudValues;
import com.welrolor.editmode.client.HudTextureManager;
import com.welrolor.editmode.script.GlobalVariables;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static org.junit.jupiter.api.Assertions.*;

/** HUD jobs: the editor, the once-a-second value sync with its placeholders, per-player commands, textures. */
public class HudJobsTest extends GameTest {

    @Override
    protected void prepareWorld() throws IOException {
        Files.createDirectories(data("hud/textures"));
        // The upper-case name and extension are accepted. The texture is later looked up as logo.
        Files.write(data("hud/textures/Logo.PNG"), png(3, 5));
        // The bar's value and max are placeholders themselves (35+... gives 35, 7*10 gives 70),
        // and its format refers to them as ${value} and ${max}, so the bar should read 35 of 70.
        Files.writeString(data("hud.json"), """
                {"elements":{
                "bar":{"id":"bar","type":"PROGRESS_BAR","barValue":"${math 30+5}","barMax":"${math 7*10}","barTextFormat":"${value} of ${max}"},
                "hid":{"id":"hid","type":"TEXT","text":"secret","condition":"entity @s[name=Nobody]"},
                "shown":{"id":"shown","type":"TEXT","text":"visible ${dim name} ${nosuch}","condition":"entity @s[name=Dev]","group":"g1"},
                "t":{"id":"t","type":"TEXT","text":"plain","clickable":true,"scriptOnClick":"clk"}
                }}""");
    }

    /** The number of the widget whose label starts with the text, on the open screen. */
    @Test
    void editorTextElementShowsServerSubstitutedText() throws IOException {
        // Goes to the menu, then HUD, then a new text element. widget(...) finds each control by
        // its label, so these steps do not depend on widget order.
        run("key key.editmode.open_menu");
        run("click " + widget("HUD"));
        run("click " + widget("+ TEXT"));
        // Sets position 40,50 and a text that mixes client and server placeholders. The player
        // stands at 0 64.
        run("type " + widget("X") + " 40", "type " + widget("Y") + " 50",
                "type " + widget("Text") + " Hi ${player name} at ${pos x} ${pos y} has ${math 2*3} coins",
                "click " + widget("Save"), "close", "tick 20");
        // ${math} has no client resolver: the 6 comes from the server.
        assertTrue(run("hud").contains("Hi Dev at 0 64 has 6 coins"));
        // The file keeps the raw template, so substitution happens only for display.
        String json = read("hud.json");
        assertTrue(json.contains("\"text\": \"Hi ${player name} at ${pos x} ${pos y} has ${math 2*3} coins\""), json);
        assertTrue(json.contains("\"x\": 40") && json.contains("\"y\": 50"), json);
    }

    @Test
    void clickOverTheChatRunsTheElementScript() throws IOException {
        Files.createDirectories(data("scripts"));
        Files.writeString(data("scripts/clk.txt"), "editmode hud set t text ran");
        // After key 84, a click at 100,12 misses element t and leaves it plain. A click at 12,12
        // lands on it, runs clk and changes its text to ran.
        run("tick 20", "key 84", "click 100 12", "tick 20");
        assertTrue(run("hud").contains("plain"));
        run("click 12 12", "tick 20");
        assertTrue(run("hud").contains("ran"));
    }

    @Test
    void barsConditionsAndUnknownPlaceholders() {
        // The bar shows 35 of 70, and the element whose condition selects no entity is not drawn.
        String hud = run("tick 20", "hud");
        assertTrue(hud.contains("35 of 70"), hud);
        assertFalse(hud.contains("secret"), hud);
        // An id the server does not know is kept for the client: dim resolves there, nosuch stays.
        assertTrue(hud.contains("visible overworld ${nosuch}"), hud);
    }

    @Test
    void overridesAndGroupsArePerPlayer() {
        // A second player joins. Hiding t and group g1 while running as that player must leave the
        // test player's HUD unchanged.
        game.server().standinJoin("Alex", 4);
        assertTrue(run("/execute as Alex run editmode hud hide t").contains("t hidden"));
        run("/execute as Alex run editmode group hide g1");
        assertTrue(run("tick 20", "hud").contains("plain"));

        // The same commands now run for the test player: hide t, show the normally hidden element,
        // and override the bar value, text and colour. An explicit show wins over the element's
        // condition.
        assertTrue(run("/editmode hud hide t").contains("t hidden"));
        run("/editmode hud show hid", "/editmode hud set bar value 7",
                "/editmode hud set shown text changed ${math 1+1}", "/editmode hud set shown color #00FF00");
        String hud = run("tick 20", "hud");
        assertFalse(hud.contains("plain"), hud);
        assertTrue(hud.contains("secret") && hud.contains("7 of 70") && hud.contains("changed 2"), hud);
        // Colour overrides reach the client value map under the key id.color.
        assertEquals("#00FF00", ClientHudValues.get("shown.color", ""));

        // reset drops the overrides on shown, and hiding g1 hides it entirely. Showing the unknown
        // group x changes nothing.
        run("/editmode hud reset shown", "/editmode group hide g1", "/editmode group show x");
        hud = run("tick 20", "hud");
        assertFalse(hud.contains("visible") || hud.contains("changed"), hud);
        run("/editmode group show g1");
        assertTrue(run("tick 20", "hud").contains("visible overworld"));

        // clear removes all of this player's overrides, so the file's definitions apply again: t
        // shown, bar at 35 of 70, and hid hidden.
        assertTrue(run("/editmode hud clear").contains("cleared"));
        hud = run("tick 20", "hud");
        assertTrue(hud.contains("plain") && hud.contains("35 of 70") && !hud.contains("secret"), hud);
    }

    @Test
    void hideHud() {
        run("tick 20");
        // all and vanilla both report the HUD hidden, while custom leaves nothing drawn.
        assertEquals("hud: hidden", run("/editmode hidehud all", "hud").strip());
        assertEquals("hud: hidden", run("/editmode hidehud vanilla", "hud").strip());
        assertEquals("hud: nothing drawn", run("/editmode hidehud custom", "hud").strip());
        assertTrue(run("/editmode hidehud off", "hud").contains("plain"));
        assertEquals("hud: nothing drawn", run("/editmode hidehud toggle custom", "hud").strip());
        // toggle sets, it does not flip: a second toggle custom keeps the HUD hidden.
        assertEquals("hud: nothing drawn", run("/editmode hidehud toggle custom", "hud").strip());
        // toggle with an unrecognised target brings the custom HUD back.
        assertTrue(run("/editmode hidehud toggle other", "hud").contains("plain"));
    }

    @Test
    void texturesReachTheClientAndNameImages() throws IOException {
        // The texture written before start already reached the client at login.
        assertNotNull(HudTextureManager.get("logo"));
        run("key key.editmode.open_menu");
        run("click " + widget("HUD"));
        run("click " + widget("+ IMAGE"));
        // Auto fills the image size from the texture, which gives 3 by 5, as png(3, 5) made it.
        run("type " + widget("Texture") + " editmode_hud:logo", "click " + widget("§aAuto"));
        run("click " + widget("Save"), "close");
        String json = read("hud.json");
        assertTrue(json.contains("\"texture\": \"editmode_hud:logo\"") && json.contains("\"imageWidth\": 3")
                && json.contains("\"imageHeight\": 5"), json);

        // Added while running: only the reload sends it (the client scans the folder only at login).
        Files.write(data("hud/textures/star.png"), png(4, 6));
        assertNull(HudTextureManager.get("star"));
        assertTrue(run("/editmode reload textures").contains("Textures reloaded."));
        assertNotNull(HudTextureManager.get("star"));
    }

    @Test
    void placeholderSources() {
        // These values feed the placeholder string: global coins 5, a points score of 12 for the
        // player, and zone a enclosing the player.
        GlobalVariables.set("coins", "5");
        run("/scoreboard objectives add points dummy", "/scoreboard players set Dev points 12", "/editmode zone create a 0 60 0 4 70 4");
        var p = game.player();
        var s = game.server();
        String text = "${score points}|${score @a points max}|${score nope}|${gamerule keepInventory}|${gamerule nope}"
                + "|${time ticks}|${player name}|${var coins}|${math @coins * 2}|${math 1/0}|${online}"
                + "|${entity @e[type=player]}|${team name}|${server players}|${world raining}|${pos y}"
                + "|${skill count}|${zone in a}|${zone count a}|${ nosuch x }|${math 2+2";
        // Field by field: an unknown objective gives 0, an unknown gamerule gives ?, @coins*2
        // reads the global to give 10, 1/0 gives ?, the team is empty, and with the last argument
        // true the padded unknown id is kept as ${nosuch x}, while the unclosed ${math 2+2 stays
        // as written.
        assertEquals("12|12|0|false|?|0|Dev|5|10|?|1|1||1|false|64|0|1|1|${nosuch x}|${math 2+2",
                HudPlaceholders.substitute(text, p, s, true));
        // With false, an unknown placeholder becomes empty, which leaves both spaces around it.
        assertEquals("a  b", HudPlaceholders.substitute("a ${nosuch} b", p, s, false));
    }

    @Test
    void showingAScoreCreatesNoScore() {
        // The HUD shows a score that was never set, which reads as 0.
        run("/scoreboard objectives add coins dummy", "/editmode hud set t text c=${score coins}");
        assertTrue(run("tick 20", "hud").contains("c=0"));
        // The score query still finds nothing set, so reading the score for display created no
        // entry.
        String got = run("/scoreboard players get Dev coins");
        assertTrue(got.contains("none is set"), got);
    }

    /** A w×h red PNG. */
    public static byte[] png(int w, int h) throws IOException {
        // Raw image data: each row is a filter byte of 0 followed by w pixels of four bytes each,
        // the red pixel repeated.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(new byte[]{(byte) 255, 0, 0, (byte) 255});
        }
        // A single deflate call into a 1024-byte buffer, enough for the small images built here. n
        // is the compressed length that gets kept.
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[1024];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // The header body is width and height as big-endian ints followed by five bytes, 13 bytes
        // in all.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Lays out a chunk as a 4-byte big-endian length, then the type, then the data, then a CRC-32
     * computed over the type and data but not the length.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes();
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // The cast keeps the low 32 bits of the CRC value, which is all a chunk stores.
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
