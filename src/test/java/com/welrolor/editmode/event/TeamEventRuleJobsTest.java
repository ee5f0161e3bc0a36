/*
 * Drives a running game through chat commands, key presses, screen clicks and typed text, then
 * checks teams and scores, event triggers and game rules against in-memory state and the JSON
 * files in the data folder. Each test starts with automatic team assignment switched on.
 * restartWith stops the game before it writes a file, so the shutdown save cannot replace that
 * file, and then starts a fresh game on the same world. Trigger scripts are written under scripts/
 * and named by trigger id, and each one records what it received in a global variable that the
 * test then reads.
 */
package com.welrolor.editmode.event;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.client.ClientGameRulesCache;
import com.welrolor.editmode.entity.ModEntities;
import com.welrolor.editmode.entity.NpcEntity;
import com.welrolor.editmode.script.GlobalVariables;
import com.welrolor.editmode.team.TeamManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import java.io.IOException;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/** Teams, event triggers and game rules. */
class TeamEventRuleJobsTest extends GameTest {
    /**
     * Runs before the game starts in each test. The flag is static, so it outlives a single test,
     * and setting it here gives every test in this class the same starting value until a
     * teams.json is loaded.
     */
    @Override
    protected void prepareWorld() {
        // autoAssign is static and only set when teams.json is read
        TeamManager.autoAssign = true;
    }

    /** What the lines printed, without colour codes. */
    private String out(String... lines) { return run(lines).replaceAll("§.", ""); }

    /** Stops, writes the file, starts again (the stop would overwrite it). */
    private void restartWith(String file, String content) throws IOException {
        game.quit();
        Files.createDirectories(data(file).getParent());
        Files.writeString(data(file), content);
        // The new game object replaces the old one, so any player or level taken from the previous
        // game is stale after this call, and output lines from startup are thrown away.
        game = Launcher.start(world, line -> {});
    }

    /**
     * The file goes to scripts/<name>.txt, the name a trigger's script field refers to.
     * createDirectories does nothing when the folder already exists, so repeated calls are fine.
     */
    private void script(String name, String content) throws IOException {
        Files.createDirectories(data("scripts"));
        Files.writeString(data("scripts/" + name + ".txt"), content);
    }

    /**
     * Builds one JSON entry keyed by the id and reuses the id as the script name. The filter is a
     * raw key:value fragment placed inside the filters object, so an empty string gives no
     * filters. For example, trigger("dmg","ON_DAMAGE","",0) gives
     * "dmg":{"id":"dmg",…,"priority":0,"filters":{}}.
     */
    private static String trigger(String id, String type, String filter, int priority) {
        return "\"" + id + "\":{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"script\":\"" + id + "\",\"priority\":" + priority
                + ",\"filters\":{" + filter + "}}";
    }

    @Test
    void teamCommandsAndTheirRefusals() throws IOException {
        run("/editmode team create red");
        // Creating a team that already exists is answered with a message and does not replace the
        // team.
        assertTrue(out("/editmode team create red").contains("Already exists: red"));
        run("/editmode team create blue");
        assertTrue(out("/editmode team join red Dev").contains("Ты в команде: red"));
        // Joining a team that does not exist prints nothing once colour codes are stripped, and
        // the player stays in red, as the count below shows.
        assertEquals("", out("/editmode team join green Dev"));
        // add accumulates, so red ends at 5+2=7, while set replaces the value. A score command on
        // the missing team green creates no team.
        run("/editmode team score red add 5", "/editmode team score red add 2", "/editmode team score blue set 9",
                "/editmode team score green set 4");
        String list = out("/editmode team list");
        assertTrue(list.contains("red (1 players, score=7)") && list.contains("blue (0 players, score=9)") && !list.contains("green"));
        // The @a selector moves every online player into blue, which also takes the player out of
        // red.
        run("/editmode team join blue @a");
        assertTrue(out("/editmode team list").contains("red (0 players, score=7)"));
        // After the player leaves and red is removed, only blue remains. Turning autobalance off
        // is saved as autoAssign false.
        run("/editmode team leave Dev", "/editmode team remove red", "/editmode team autobalance false");
        assertEquals("blue (0 players, score=9)\n", out("/editmode team list"));
        assertTrue(read("teams.json").contains("\"autoAssign\": false"));

        // On restart the file's autoAssign false replaces the value set in prepareWorld, so the
        // rejoining player is put in no team and blue stays at 0.
        restart();
        assertEquals("blue (0 players, score=9)\n", out("/editmode team list"), "autobalance off: no team on join");
    }

    @Test
    void joiningPlayerGoesIntoTheSmallestTeamWithRoom() throws IOException {
        // a holds one member, while b and c are empty with maxPlayers 0. The player lands in b, so
        // a maxPlayers of 0 does not count as full, and between the equally empty b and c, b is
        // chosen.
        restartWith("teams.json", "{\"teams\":{"
                + "\"a\":{\"id\":\"a\",\"name\":\"a\",\"members\":[\"x\"]},"
                + "\"b\":{\"id\":\"b\",\"name\":\"b\",\"members\":[],\"maxPlayers\":0},"
                + "\"c\":{\"id\":\"c\",\"name\":\"c\",\"members\":[],\"maxPlayers\":0}},\"autoAssign\":true}");
        assertEquals("b", TeamManager.getTeamOf(game.player()).id);
        // The assignment is saved at once, with the player's id string among the members.
        assertTrue(read("teams.json").contains(game.player().m_20148_().toString()));
    }

    @Test
    void teamsScreenCreatesEditsJoinsAndDeletes() throws IOException {
        // Opens the menu, selects the teams entry (widget 6), types the id blue into field 0 and
        // creates it. These numbers are widget indices, so they change whenever the screen layout
        // changes.
        run("key key.editmode.open_menu", "click 6", "type 0 blue", "click 1");
        assertTrue(run("click 0").contains("screen now TeamEditScreen"));
        // In the edit screen, field 0 takes the display name and field 2 the score, and widget 12
        // saves. The list row then shows the name, not the id.
        run("type 0 Blue Team", "type 2 12", "click 12");
        assertTrue(out("screen").contains("#1 Blue Team | 0 players | score: 12"));
        run("click 1");
        assertEquals("blue", TeamManager.getTeamOf(game.player()).id);
        assertTrue(read("teams.json").contains("\"name\": \"Blue Team\""));
        // The membership and the score of 12 are written to teams.json, so both come back after
        // the restart.
        restart();
        assertTrue(out("/editmode team list").contains("blue (1 players, score=12)"));
        // Widget 2 on the teams screen deletes the only team, which leaves an empty teams map on
        // disk.
        run("key key.editmode.open_menu", "click 6", "click 2");
        assertEquals("", out("/editmode team list"));
        assertTrue(read("teams.json").contains("\"teams\": {}"));
    }

    @Test
    void eventsScreenTriggerFiresOnChatAndTheEventCommandsManageIt() throws IOException {
        // The script copies the trigger's three variables into the global ev, so the test can read
        // exactly what the trigger passed.
        script("greet", "set @ev \"${event} ${player} ${message}\"\n");
        run("key key.editmode.open_menu", "click 4", "type 0 hello");
        // Eight clicks on widget 1 step the trigger type through the screen's list until onChat is
        // shown. The count depends on the order in which the screen cycles the types.
        for (int i = 0; i < 8; i++) run("click 1");
        assertTrue(run("screen").contains("Type: §eonChat"));
        // Sets the script to greet and the message filter to hi, then saves. The filter is stored
        // as message_contains.
        run("click 2", "click 0", "type 1 greet", "type 5 hi", "click 6", "close");
        assertTrue(read("events.json").contains("\"message_contains\": \"hi\""));
        // A message without hi fires nothing, so ev is never created.
        run("say bye");
        assertFalse(GlobalVariables.has("ev"));
        // A message containing hi anywhere matches. The variables are the event name, the sender
        // and the whole message.
        run("say oh hi there");
        assertEquals("onChat Dev oh hi there", GlobalVariables.getRaw("ev"));

        restart();
        // Each list row shows the id, the type in brackets, an arrow and the script.
        assertEquals("hello [onChat] → greet\n", out("/editmode event list"));
        // While the trigger is disabled, chat containing hi leaves ev unchanged, and the disabled
        // flag is saved.
        run("/editmode event disable hello", "say hi again");
        assertEquals("onChat Dev oh hi there", GlobalVariables.getRaw("ev"));
        assertTrue(read("events.json").contains("\"enabled\": false"));
        run("/editmode event enable hello", "say hi again");
        assertEquals("onChat Dev hi again", GlobalVariables.getRaw("ev"));
        run("/editmode event remove hello");
        assertEquals("", out("/editmode event list"));
        assertTrue(read("events.json").contains("\"triggers\": {}"));
    }

    @Test
    void eachEventRunsItsMatchingTriggersWithTheirVariables() throws IOException {
        // Each script writes its event name and that trigger's own variables into a separate
        // global, so every event is checked on its own. first and second both write order, so
        // whichever runs last sets its value.
        script("join", "set @join \"${event} ${player}\"\n");
        script("brk", "set @brk \"${event} ${block}\"\n");
        script("plc", "set @plc \"${event} ${block}\"\n");
        script("use", "set @use \"${event} ${item} ${item_count}\"\n");
        script("death", "set @death \"${event} ${source}\"\n");
        script("kill", "set @kill \"${event} ${entity} ${player}\"\n");
        script("dmg", "set @dmg \"${event} ${source}\"\n");
        script("first", "set @order first\n");
        script("second", "set @order second\n");
        // The triggers are written while the game is stopped. brk, plc, use, death and kill filter
        // by block id, block tag, item, damage source and entity type. The two chat triggers
        // differ only in priority.
        restartWith("events.json", "{\"triggers\":{" + String.join(",",
                trigger("join", "ON_JOIN", "", 0),
                trigger("brk", "ON_BLOCK_BREAK", "\"block_id\":\"minecraft:stone\"", 0),
                trigger("plc", "ON_BLOCK_PLACE", "\"block_tag\":\"minecraft:logs\"", 0),
                trigger("use", "ON_ITEM_USE", "\"item_id\":\"minecraft:apple\"", 0),
                trigger("death", "ON_DEATH", "\"source_type\":\"genericKill\"", 0),
                trigger("kill", "ON_KILL", "\"entity_type\":\"editmode:npc\"", 0),
                trigger("dmg", "ON_DAMAGE", "", 0),
                trigger("second", "ON_CHAT", "", 1),
                trigger("first", "ON_CHAT", "", 5)) + "}}");
        ServerPlayer p = game.player();
        var level = p.m_284548_();
        // The join trigger has already fired during the restart.
        assertEquals("onJoin Dev", GlobalVariables.getRaw("join"));

        // The block_id filter rejects the block at 2 61 2. The block at 2 59 2 is stone and fires
        // brk.
        run("left 2 61 2");
        assertFalse(GlobalVariables.has("brk"));
        run("left 2 59 2");
        assertEquals("onBlockBreak minecraft:stone", GlobalVariables.getRaw("brk"));
        // A birch log passes the minecraft:logs tag filter, and ${block} reports the placed
        // block's id, not the tag.
        run("/editmode give Dev minecraft:birch_log", "right 2 63 5");
        assertEquals("onBlockPlace minecraft:birch_log", GlobalVariables.getRaw("plc"));

        // Before any apples are held, use fires nothing. Once a stack of 2 apples is given,
        // ${item_count} reports 2.
        run("use");
        assertFalse(GlobalVariables.has("use"));
        p.m_36356_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "apple")), 2));
        run("use");
        assertEquals("onItemUse minecraft:apple 2", GlobalVariables.getRaw("use"));

        // Both chat triggers run. first (priority 5) writes order first, then second (priority 1)
        // overwrites it.
        run("say x");
        assertEquals("second", GlobalVariables.getRaw("order"), "the higher priority runs first");

        // The NPC is added directly. Damaging it by 19 leaves it close enough to death that one
        // attack kills it, and onKill reports the entity type and the killer.
        level.m_7967_(new NpcEntity(ModEntities.NPC.get(), level));
        run("/damage @e[type=editmode:npc] 19", "attack NPC");
        assertEquals("onKill editmode:npc Dev", GlobalVariables.getRaw("kill"));

        // Damage from a command reports the source generic and does not match the genericKill
        // death filter. Only /kill produces genericKill.
        run("/damage Dev 5");
        assertEquals("onDamage generic", GlobalVariables.getRaw("dmg"));
        assertFalse(GlobalVariables.has("death"));
        run("/kill Dev");
        assertEquals("onDeath genericKill", GlobalVariables.getRaw("death"));
    }

    @Test
    void rulesScreenTogglesTheServerRuleAndTheClientCopy() throws IOException {
        // The HUD shows the keepInventory rule through a placeholder, so the client's view of the
        // rule can be read as text.
        restartWith("hud.json", "{\"elements\":{\"kr\":{\"id\":\"kr\",\"type\":\"TEXT\",\"text\":\"keep=${gamerule keepInventory}\"}}}");
        GameRules rules = game.server().m_129900_();
        GameRules.Key<GameRules.BooleanValue> keep = new GameRules.Key<>("keepInventory", GameRules.Category.PLAYER);
        // Twenty ticks give the periodic HUD sync time to deliver the value.
        run("tick 20");
        assertTrue(run("hud").contains("keep=false"));
        run("key key.editmode.open_menu", "click 0");
        String screen = run("screen");
        // The rules screen lists keepInventory with its OFF button as widget 0.
        assertTrue(screen.contains("keepInventory") && screen.contains("0 row 0 button \"OFF\""));
        // One click changes the server rule and the client cache together, and the HUD follows
        // after the next sync.
        run("click 0");
        assertTrue(rules.m_46207_(keep));
        assertTrue(ClientGameRulesCache.get("keepInventory", false));
        assertTrue(run("screen").contains("0 row 0 button \"ON\""));
        run("tick 20");
        assertTrue(run("hud").contains("keep=true"));
        // The rule survives the restart. The second click below turns it off again on both sides.
        restart();
        assertTrue(game.server().m_129900_().m_46207_(keep));
        run("key key.editmode.open_menu", "click 0", "click 0");
        assertFalse(game.server().m_129900_().m_46207_(keep));
        assertFalse(ClientGameRulesCache.get("keepInventory", true));
    }
}
