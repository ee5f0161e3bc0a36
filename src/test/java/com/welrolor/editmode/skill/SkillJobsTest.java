/*
 * Drives the skill feature end to end through the running game: commands typed as chat lines,
 * clicks and typed text on the editor screens, and direct reads of PlayerSkills progress and the
 * saved JSON files. Each test starts either from the world set up by prepareWorld, with the points
 * source forced to xp, or from its own skill tree swapped in by restartWithSkills. It then checks
 * both the in-memory state and what survives a restart. Output is compared after out strips colour
 * codes, so expected messages are written without them.
 */
package com.welrolor.editmode.skill;

import com.welrolor.editmode.GameTest;
import com.welrolor.editmode.script.GlobalVariables;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** Skills: the skill commands, unlock rules, the tree editor and the player's window. */
class SkillJobsTest extends GameTest {
    /**
     * A static field outlives each game started in the same JVM, so without this reset the
     * score:kills source one test sets would carry into the next one, which would then spend
     * scoreboard points instead of free points and levels.
     */
    @Override
    protected void prepareWorld() {
        // pointsSource is static and only set when a file names it
        SkillManager.pointsSource = "xp";
    }

    /** Restarts on a skill tree written between the stop and the start (the stop saves the old one). */
    private void restartWithSkills(String skills) throws IOException {
        // The game must stop before the files are written, since stopping saves the current tree
        // over skills.json and would replace the new one.
        game.quit();
        Files.createDirectories(data("scripts"));
        // The caller passes only the inner entries, as "id":{...} pairs joined by commas, and they
        // are wrapped into the skills object here.
        Files.writeString(data("skills.json"), "{\"skills\":{" + skills + "}}");
        // The onroot script records who unlocked which skill at what level in the global
        // @unlocked, which the unlock test reads back as "Dev root 1".
        Files.writeString(data("scripts/onroot.txt"), "set @unlocked \"${player} ${skill} ${level}\"\n");
        // Starts a fresh game on the same world folder and replaces the field, so later run calls
        // go to the new instance; the line listener ignores output.
        game = Launcher.start(world, line -> {});
    }

    /** What the lines printed, without colour codes. */
    private String out(String... lines) { return run(lines).replaceAll("§.", ""); }

    /**
     * Reads the player field that the assertions compare with experience levels: after /xp add Dev
     * 10 levels it reads 10.
     */
    private int xp() { return game.player().f_36078_; }

    @Test
    void skillCommandsAndTheirRefusals() throws IOException {
        // Creating the same id twice is refused rather than overwriting, and a new skill defaults
        // to cost 1 in the combat category, as the list line for b shows.
        assertTrue(out("/editmode skill create a").contains("Created: a"));
        assertTrue(out("/editmode skill create a").contains("Already exists: a"));
        out("/editmode skill create b");
        assertTrue(out("/editmode skill list").contains("b (cost=1, cat=combat)"));
        out("/editmode skill remove b");
        assertFalse(out("/editmode skill list").contains("b (cost"));
        assertTrue(out("/editmode skill grant Dev x").contains("Amount must be a number."));
        assertTrue(out("/editmode skill grant Dev").contains("/editmode skill grant <target> <amount>"));
        assertTrue(out("/editmode skill grant Dev 5").contains("+5 skill points"));
        // Points add up across grants: 5 to Dev plus 2 through the @a selector give 7 available.
        assertTrue(out("/editmode skill grant @a 2").contains("+2 skill points"));
        assertTrue(out("/editmode skill points").contains("Available points: 7"));
        out("/editmode skill reset Dev");
        // Reset brings the free points back to zero.
        assertTrue(out("/editmode skill points").contains("Available points: 0"));
        // The new source is written to skills.json at once, while the 3 granted points go to
        // skill_progress.json, so both files are checked before the restart.
        out("/editmode skill grant Dev 3", "/editmode skill source score:kills");
        assertTrue(read("skills.json").contains("\"pointsSource\": \"score:kills\""));
        assertTrue(read("skill_progress.json").contains("\"freePoints\": 3"));

        // After the restart the skill list, the static pointsSource and the free points are all
        // read back from those files.
        restart();
        assertTrue(out("/editmode skill list").contains("a (cost=1, cat=combat)"));
        assertEquals("score:kills", SkillManager.pointsSource);
        assertTrue(out("/editmode skill points").contains("Available points: 3"));
    }

    @Test
    void unlockChecksCostPrerequisitesGroupAndMaxLevel() throws IOException {
        // root costs 2 plus 3 per level above the first, up to level 2, and gives three apples and
        // runs onroot; leaf needs root; fire and ice share an exclusive group; hp adds 4 to max
        // health.
        restartWithSkills("\"root\":{\"id\":\"root\",\"cost\":2,\"maxLevel\":2,\"costPerLevel\":3,\"effectType\":\"give_item\",\"effectData\":\"minecraft:apple 3\",\"script\":\"onroot\"},"
                + "\"leaf\":{\"id\":\"leaf\",\"prerequisites\":[\"root\"]},"
                + "\"fire\":{\"id\":\"fire\",\"exclusiveGroup\":\"elem\"},\"ice\":{\"id\":\"ice\",\"exclusiveGroup\":\"elem\"},"
                + "\"hp\":{\"id\":\"hp\",\"effectType\":\"add_hp\",\"effectData\":\"4\"}");
        PlayerSkills ps = SkillManager.progress(game.player());
        out("/editmode skill unlock root", "/editmode skill unlock leaf");
        // Both unlocks fail at first: root costs 2 and there are no points, and leaf waits on
        // root.
        assertTrue(ps.unlocked.isEmpty(), "no points, no prerequisite");

        out("/editmode skill grant Dev 3");
        // With 3 free points and 10 levels, the first root unlock spends only free points, 3 - 2 =
        // 1, and leaves the levels at 10.
        out("/xp add Dev 10 levels", "/editmode skill unlock root");
        assertEquals(1, ps.getLevel("root"));
        assertEquals(1, ps.freePoints);
        assertEquals(10, xp());
        // The give_item data "minecraft:apple 3" arrives as a stack of three apples.
        assertEquals("3 apple", game.player().m_150109_().m_36056_().toString());
        assertEquals("Dev root 1", GlobalVariables.getRaw("unlocked"));

        out("/editmode skill unlock root"); // 2 + 1*3 = 5: 1 free point, then 4 levels
        assertEquals(2, ps.getLevel("root"));
        assertEquals(0, ps.freePoints);
        assertEquals(6, xp());
        // A third unlock at level 2 is refused by maxLevel and spends nothing.
        out("/editmode skill unlock root");
        assertEquals(2, ps.getLevel("root"), "max level");
        assertEquals(6, xp());

        // leaf and fire cost one level each, 6 - 2 = 4; ice is then refused because fire already
        // holds the elem group.
        out("/editmode skill unlock leaf", "/editmode skill unlock fire", "/editmode skill unlock ice");
        assertEquals(1, ps.getLevel("leaf"));
        assertEquals(1, ps.getLevel("fire"));
        assertFalse(ps.has("ice"), "exclusive group");
        assertEquals(4, xp());

        // With the source switched to score:kills, hp is paid from the kills score, 2 - 1 = 1, and
        // the levels stay at 4.
        out("/scoreboard objectives add kills dummy", "/scoreboard players set Dev kills 2",
                "/editmode skill source score:kills", "/editmode skill unlock hp");
        assertEquals(1, ps.getLevel("hp"));
        assertTrue(out("/scoreboard players get Dev kills").contains("Dev has 1 [kills]"));
        assertEquals(4, xp());
        // The add_hp data 4 lifts the max health attribute from the default 20 to 24.
        assertEquals(24.0, game.player().m_21051_(Attributes.f_22276_).m_22115_());

        restart();
        // Levels per skill persist, and ice is absent because it was never unlocked.
        assertEquals(java.util.Map.of("root", 2, "leaf", 1, "fire", 1, "hp", 1), SkillManager.progress(game.player()).unlocked);
    }

    @Test
    void treeEditorCreatesEditsSavesAndDeletes() throws IOException {
        // Opens the edit menu and then its skill tree editor.
        run("key key.editmode.open_menu", "click 5");
        // A new skill gets a generated id of the form skill_ followed by a number, which is read
        // from the screen dump so later checks can find it.
        Matcher m = Pattern.compile("> (skill_\\d+)").matcher(run("click 0", "screen"));
        assertTrue(m.find());
        String id = m.group(1);
        // Sets name, cost and category, then saves; the list line confirms cost 3 and category
        // magic.
        run("type 1 Fireball", "type 7 3", "type 10 magic", "click 16");
        assertTrue(out("/editmode skill list").contains(id + " (cost=3, cat=magic)"));
        assertTrue(read("skills.json").contains("\"name\": \"Fireball\""));

        // A button in the tree editor opens the window settings screen, whose title is saved to
        // skill_window.json, apart from skills.json.
        assertTrue(run("click 20").contains("screen now SkillWindowEditScreen"));
        run("type 5 My Tree", "click 26");
        assertTrue(read("skill_window.json").contains("\"titleText\": \"My Tree\""));

        // Deleting the skill removes it from skills.json, and the restart shows that both the
        // deletion and the window title persisted.
        run("click 17");
        assertFalse(read("skills.json").contains(id));
        restart();
        assertTrue(read("skill_window.json").contains("My Tree"));
        assertFalse(out("/editmode skill list").contains(id));
    }

    @Test
    void windowTitleLongerThan32CharactersIsSavedWhole() throws IOException {
        // The title has 42 characters, more than 32, and must come back unchanged in the saved
        // JSON.
        String title = "The Ancient Order of Fire and Frost Skills";
        run("key key.editmode.open_menu", "click 5", "click 1", "type 5 " + title, "click 26");
        String json = read("skill_window.json");
        assertTrue(json.contains("\"titleText\": \"" + title + "\""), json);
    }

    @Test
    void treeEditorButtonsActOnTheCurrentPick() throws IOException {
        restartWithSkills("\"fire\":{\"id\":\"fire\",\"name\":\"Fire\"},\"ice\":{\"id\":\"ice\",\"name\":\"Ice\"}");
        run("key key.editmode.open_menu", "click 5", "click 0"); // picks from the list: no drag, no save
        // Saving right after a list pick must leave Fire's name as it is.
        run("click " + widget("§aSave"));
        run("click " + widget("ice"));
        run("type " + widget("Name") + " Frost", "key 261"); // Delete goes to the focused field
        run("click " + widget("§aSave"));
        // Dup copies the current pick, by now the renamed ice, under a name built from Frost with
        // _copy appended.
        run("click " + widget("Dup"));
        String json = read("skills.json");
        // Together these show each button acted on the pick of its moment: Fire is kept, ice is
        // renamed to Frost, the copy exists, and the Delete key removed no skill.
        assertTrue(json.contains("\"name\": \"Fire\"") && json.contains("\"name\": \"Frost\"") && json.contains("Frost_copy"), json);
        // A click on an empty spot leaves the screen with no Delete button.
        assertFalse(run("click 400 300", "screen").contains("Delete"));
    }

    @Test
    void playerWindowUnlocksOnlyAnAffordableNode() throws IOException {
        // a sits at the origin and b sits 100 units to its right at cost 5, while the player holds
        // only 1 point.
        restartWithSkills("\"a\":{\"id\":\"a\",\"x\":0,\"y\":0},\"b\":{\"id\":\"b\",\"x\":100,\"y\":0,\"cost\":5}");
        out("/editmode skill grant Dev 1");
        assertTrue(run("key key.editmode.open_skills").contains("screen now SkillsPlayerScreen"));
        // The click lands 100 pixels right of a's spot at 190, 40, so it hits b; the panel shows
        // the cost of 5 and the shortfall, and nothing is unlocked.
        String clicked = run("click 290 40", "screen");
        assertTrue(clicked.contains("§7Cost: §f5 pts") && clicked.contains("§cNot enough points"), clicked);
        assertFalse(clicked.contains("Skill unlocked"), clicked);
        assertTrue(run("click 190 40").contains("Skill unlocked: a"));
        // The screen then shows a's level counter as 1/1.
        assertTrue(run("screen").contains("1/1"));
        PlayerSkills ps = SkillManager.progress(game.player());
        assertEquals(1, ps.getLevel("a"));
        assertFalse(ps.has("b"));
    }
}
