/*
 * Exercises the script language and its screens in a live game. prepareWorld writes a HUD element,
 * many small scripts under scripts/ and an ON_CHAT trigger; tests then start them with /editmode
 * run, the Scripts screen, chat or a zone binding. Effects are checked through created team names
 * listed by /editmode team list, teleport replies, HUD text, global variables and reported error
 * lines. openScripts, widget and button read the text dump of the screen to find the numbers of
 * the widgets to click.
 */
package com.welrolor.editmode.script;

import com.welrolor.editmode.GameTest;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class ScriptJobsTest extends GameTest {

    @Override
    protected void prepareWorld() throws IOException {
        Files.createDirectories(data("scripts"));
        Files.writeString(data("hud.json"), "{\"elements\": {\"msg\": {\"id\": \"msg\", \"type\": \"TEXT\", \"text\": \"Hello\"}}}");
        // main takes who and amount; $n is 2 + 3 * 4 = 14 plus amount, so Bob 3 gives 17 (big_Bob,
        // then called_17 in other) and Al -5 gives 9 (small_Al, called_9). other sets $called,
        // which the final hud line reads back as yes.
        script("main", "# args: who amount", "set $n 2 + 3 * 4", "add $n ${amount}",
                "if $n > 15", "  editmode team create big_${who}", "else", "  editmode team create small_${who}", "endif",
                "for @a", "  tp @s 5 70 5", "endfor",
                "call other", "hud set msg text hi ${who} ${called}");
        script("other", "set $called yes", "editmode team create called_${n}");
        // Each wait 1 resumes 20 ticks later, as the wait test checks; outer then starts inner,
        // which waits again on its own.
        script("outer", "editmode team create before", "wait 1", "editmode team create after", "editmode run inner");
        script("inner", "wait 1", "editmode team create inner_done");
        script("wrun", "# args: who", "editmode team create a_${who}", "wait 1", "editmode team create b_${who}");
        script("unclosed", "set $a 2", "if $a > 1", "hud set msg text big");
        script("good", "set $a 2", "if $a > 1", "hud set msg text big", "endif");
        script("total", "set @total 5");
        // The expected value of each variable is listed in expressionRules.
        script("exprs", "set @p1 2 + 3 * 4", "set @p2 (2 + 3) * 4", "set @p3 10 - 2 - 3", "set @p4 -2 * 3 + 7 % 4",
                "set @p5 7 / 2", "set @m ${math 2 * (1 + 2)}",
                "set @c1 10 > 9", "set @c2 abc == abc", "set @c3 $unset <= 0", "set @c4 \"b\" > \"a\"", "set @c5 2 != 2.0",
                "set @l1 1 < 2 && 3 > 4", "set @l2 1 || 0 && 0", "set @l3 !(1 > 2) && !0", "set @n1 1e-3 * 1000");
        script("e2", "", "# c", "if 1 & 2", "endif");
        script("e3", "set $x 5 / (2 - 2)");
        script("e4", "set $a 1", "add $a abc");
        script("e5", "set $x (1) 2");
        script("e6", "if 1 & 2 run tp 0 0 0");
        script("e7", "for @a", "if 1 & 2 run tp @s 0 0 0", "endfor");
        // Lines whose condition is vanilla syntax (entity, block, score) run like execute if; only
        // the last one depends on the coins score set in the test.
        script("vif", "if entity @a", "if block ~ ~-1 ~ minecraft:grass_block run editmode team create on_grass",
                "if block ~ ~-1 ~ #minecraft:logs run editmode team create on_log", "if entity @a run tp 3 65 3", "if entity @a[name=Nobody] run tp 9 65 9",
                "if score Dev coins matches 5.. run tp 6 65 6");
        script("vblock", "if 1 > 0", "if entity @a", "editmode team create in_block", "endif");
        script("vwait", "if entity @a", "wait 1", "editmode team create after_wait");
        script("f", "# args: who min", "set $hp 20", "for @a", "if entity @s[name=${who}] run tp @s 3 65 3",
                "if $hp > ${min} run tp @s 4 65 4", "endfor");
        script("hp", "# args: v", "set $hp ${v}", "if $hp > 10 run tp 4 65 4");
        script("chat", "editmode team create c1", "wait 1", "editmode team create c2_${player}");
        script("zw", "editmode team create z1", "wait 1", "editmode team create z2_${zone}");
        // The ON_CHAT trigger starts the chat script, whose ${player} holds the name of whoever
        // chatted.
        Files.writeString(data("events.json"), "{\"triggers\":{\"c\":{\"id\":\"c\",\"type\":\"ON_CHAT\",\"script\":\"chat\"}}}");
    }

    private void script(String name, String... lines) throws IOException {
        // Lines are joined with newlines and the file ends with one.
        Files.writeString(data("scripts/" + name + ".txt"), String.join("\n", lines) + "\n");
    }

    /** Opens the Scripts screen from the menu and returns its text. */
    private String openScripts() {
        // click 7 opens the Scripts entry of the menu; the tick lets the screen open before it is
        // dumped.
        return run("key key.editmode.open_menu", "click 7", "tick", "screen");
    }

    /** Number of the widget with this label outside the list. */
    private static int widget(String screen, String label) {
        // Widgets outside the list are dumped as number, type, then the quoted label.
        Matcher m = Pattern.compile("(\\d+) \\w+ \"" + label + "\"").matcher(screen);
        assertTrue(m.find(), label + " not in\n" + screen);
        return Integer.parseInt(m.group(1));
    }

    /** Number of the button ("Open", "Run", "Delete") in the row of the script. */
    private static int button(String screen, String name, String label) {
        int row = 0;
        // Rows are counted by scanning the names drawn at x 27 after "drawn:" until the script's
        // name; that index then selects the matching "row N button" line. If the name is absent,
        // the row count runs past the last row and the assertion fails.
        Matcher m = Pattern.compile("\\[27,\\d+\\] (\\S+)").matcher(screen.substring(screen.indexOf("drawn:")));
        while (m.find() && !m.group(1).equals(name)) row++;
        Matcher b = Pattern.compile("(\\d+) row " + row + " button \"" + label + "\"").matcher(screen);
        assertTrue(b.find(), name + " has no " + label + " in\n" + screen);
        return Integer.parseInt(b.group(1));
    }

    private String teams() {
        return run("/editmode team list");
    }

    @Test
    void writeScriptInScriptsScreen() throws IOException {
        String screen = openScripts();
        run("type " + widget(screen, "Name field") + " made", "click " + widget(screen, "Create"), "tick");
        assertTrue(Files.exists(data("scripts/made.txt")));
        screen = run("screen");
        // Opens the script, types into field 0 and presses key 257, GLFW's Enter, so the typed
        // line goes above the template line "# new script".
        run("click " + button(screen, "made", "Open"), "type 0 set @made 1", "key 257", "click 1", "tick");
        assertEquals("set @made 1\n# new script\n", read("scripts/made.txt"));
    }

    @Test
    void checkInEditorGivesTheBadLine() {
        String screen = openScripts();
        String out = run("click " + button(screen, "unclosed", "Open"), "click 2", "tick", "screen");
        assertTrue(out.contains("1 error(s)"), out);
        // The error mark stands beside the number of line 2.
        assertTrue(Pattern.compile("\\[12,(\\d+)\\] !\n\\s*\\[30,\\1\\] 2\n").matcher(out).find(), out);
        screen = run("click 4", "screen");
        out = run("click " + button(screen, "good", "Open"), "click 2", "tick", "screen");
        // good has five lines, all blocks closed.
        assertTrue(out.contains("OK, 5 lines"), out);
        // A command that stops before its last argument is an error too.
        out = run("type 0 scoreboard objectives add", "key 257", "click 2", "tick", "screen");
        assertTrue(out.contains("1 error(s)"), out);
    }

    @Test
    void runBindsArgsAndRunsTheLanguage() {
        String out = run("/editmode run main Bob 3", "tick 20", "hud");
        assertTrue(out.contains("Teleported Dev to 5.50, 70.00, 5.50"), out);
        assertTrue(out.contains("hi Bob yes"), out);
        run("/editmode run main Al -5");
        String teams = teams();
        for (String t : new String[] {"big_Bob", "called_17", "small_Al", "called_9"}) assertTrue(teams.contains(t), teams);
        // Each run takes only one branch of the if: 17 > 15 for Bob and 9 for Al.
        assertFalse(teams.contains("big_Al") || teams.contains("small_Bob"), teams);
    }

    @Test
    void runButtonRunsWithArgsAndWait() {
        String screen = openScripts();
        run("type " + widget(screen, "Args field") + " Ann",
                "click " + button(screen, "wrun", "Run"), "tick");
        assertTrue(teams().contains("a_Ann"));
        assertFalse(teams().contains("b_Ann"));
        run("tick 20");
        assertTrue(teams().contains("b_Ann"));
    }

    @Test
    void waitResumesTwentyTicksLaterAndMayStartAnotherWaitingScript() {
        // After 19 ticks only the line before the wait has run; the 20th tick resumes it.
        run("/editmode run outer", "tick 19");
        String teams = teams();
        assertTrue(teams.contains("before") && !teams.contains("after"), teams);
        String out = run("tick");
        assertTrue(teams().contains("after"));
        out += run("tick 20");
        assertTrue(teams().contains("inner_done"));
        // The outer script ends once: it does not run its lines again.
        assertFalse(out.contains("Already exists") || out.contains("error"), out);
    }

    @Test
    void globalVariableSurvivesRestart() throws IOException {
        run("/editmode run total");
        restart();
        assertTrue(read("variables.txt").contains("total=5"));
        // A variable prefixed @ is global and is stored in variables.txt, so it is read back after
        // the restart.
        assertEquals("5", GlobalVariables.getRaw("total"));
    }

    @Test
    void missingScriptIsReported() {
        assertTrue(run("/editmode run missing").contains("Script not found: missing"));
    }

    @Test
    void expressionRules() {
        run("/editmode run exprs");
        String[][] expect = {{"p1", "14"}, {"p2", "20"}, {"p3", "5"}, {"p4", "-3"}, {"p5", "3.5"}, {"m", "6"},
                {"c1", "true"}, {"c2", "true"}, {"c3", "true"}, {"c4", "true"}, {"c5", "false"},
                {"l1", "false"}, {"l2", "true"}, {"l3", "true"}, {"n1", "1"}};
        // Worked values: p5 7 / 2 = 3.5, n1 1e-3 * 1000 prints as 1, c3 treats $unset as no more
        // than 0, c5 compares 2 and 2.0 as equal numbers, and l2 gives true because && binds
        // tighter than ||.
        for (String[] e : expect) assertEquals(e[1], GlobalVariables.getRaw(e[0]), e[0]);
    }

    @Test
    void badExpressionsFailWithTheirLine() {
        assertTrue(run("/editmode run e2").contains("Line 3: if: unexpected '&'"));
        assertTrue(run("/editmode run e3").contains("Line 1: set: division by zero"));
        assertTrue(run("/editmode run e4").contains("Line 2: add: not a number: 'abc'"));
        assertTrue(run("/editmode run e5").contains("Line 1: set: unexpected '2'"));
        assertTrue(run("/editmode run e6").contains("Line 1: if: unexpected '&'"));
        assertTrue(run("/editmode run e7").contains("Line 2: if: unexpected '&'"));
    }

    @Test
    void vanillaConditionsRunAsExecuteIf() {
        run("/scoreboard objectives add coins dummy", "/scoreboard players set Dev coins 5");
        String out = run("/editmode run vif");
        // Dev has 5 coins, so matches 5.. passes; no player is named Nobody, so nothing is sent to
        // 9.50, and no line error is printed.
        assertTrue(out.contains("to 3.50, 65.00, 3.50") && out.contains("to 6.50, 65.00, 6.50") && !out.contains(" 9.50") && !out.contains("Line"), out);
        assertTrue(teams().contains("on_grass") && !teams().contains("on_log"), teams());
        run("/scoreboard players set Dev coins 4");
        // With 4 coins the range 5.. fails and that teleport is skipped.
        assertFalse(run("/editmode run vif").contains(" 6.50"));
    }

    @Test
    void vanillaIfWithoutRunOpensNoBlock() {
        // An if entity line without run opens no block, so endif closes if 1 > 0 and the script
        // prints nothing.
        assertEquals("", run("/editmode run vblock"));
        run("/editmode run vwait", "tick 20");
        assertTrue(teams().contains("in_block") && teams().contains("after_wait"), teams());
    }

    @Test
    void inlineIfRunsItsCommandOnlyWhenTheConditionHolds() {
        assertTrue(run("/editmode run hp 20").contains("Teleported Dev to 4.50, 65.00, 4.50"));
        // 5 is not above 10, so the inline command never runs.
        assertEquals("", run("/editmode run hp 5"));
    }

    @Test
    void ifLinesInsideForCheckEachEntity() {
        String out = run("/editmode run f Dev 10");
        assertTrue(out.contains("Teleported Dev to 3.50, 65.00, 3.50") && out.contains("Teleported Dev to 4.50, 65.00, 4.50"), out);
        // Nobody fails the name filter and 20 > 30 fails, so neither teleport runs.
        assertEquals("", run("/editmode run f Nobody 30"));
    }

    @Test
    void chatTriggerAndZoneBindingResumeAfterTheirWait() {
        run("say hi", "tick 19");
        assertTrue(teams().contains("c1") && !teams().contains("c2"));
        run("tick");
        assertTrue(teams().contains("c2_Dev"));
        // The box from 0 60 0 to 4 64 4 holds 2 61 2; entering it runs zw, whose ${zone} is the
        // zone's name z, and its second line comes one tick after the first 20.
        run("/editmode zone create z 0 60 0 4 64 4", "/editmode zone bind z enter zw", "tp 2 61 2", "tick 20");
        assertTrue(teams().contains("z1") && !teams().contains("z2"));
        run("tick");
        assertTrue(teams().contains("z2_z"));
    }

    @Test
    void deleteInScriptsScreen() {
        String screen = openScripts();
        String out = run("click " + button(screen, "good", "Delete"), "tick", "screen");
        assertFalse(Files.exists(data("scripts/good.txt")));
        // List rows are drawn as "] name", so the deleted script's row is gone.
        assertFalse(out.contains("] good"), out);
    }
}
