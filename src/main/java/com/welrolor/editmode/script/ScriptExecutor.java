/*
 * Runs a line-based script language on the server: each trimmed line is either a script keyword
 * (set/add/sub/mul/div, if/else/endif, for/endfor, call, wait, sound, particle) or, after variable
 * substitution, a command sent to the server's Brigadier dispatcher. executeRange is the engine
 * behind the public entry points, ScriptInstance resumes and the nested if, call and for handling,
 * and one ScriptContext is shared by the whole run, called scripts included. Failures travel as
 * ScriptError with a one-based line number: execute and ScriptInstance report it to the source and
 * the log, and validate turns it into a ScriptIssue. When ctx.dryRun is set, wait, sound, particle
 * and command lines add entries to ctx.dryRunReport instead of acting, while set and math lines
 * still update variables.
 */
package com.welrolor.editmode.script;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.particle.ParticleEffect;
import com.welrolor.editmode.particle.ParticleManager;
import com.welrolor.editmode.particle.ParticleRuntimeManager;
import com.welrolor.editmode.particle.ParticleSelector;
import com.welrolor.editmode.sound.SoundPlayer;
import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.ParseResults;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * All members are static; the only mutable state here is the per-thread call depth used by
 * handleCall.
 */
public class ScriptExecutor {

    /**
     * Unchecked, so it passes up through every nested executeRange unchanged; handlers that rewrap
     * it add a prefix such as "set: " or "if: " and their own line number.
     */
    public static class ScriptError extends RuntimeException {
        public final int line;
        public ScriptError(String msg, int line) { super(msg); this.line = line; }
    }

    // ── Точки входа ───────────────────────────────────────────────────────────────

    public static void execute(CommandSourceStack source, List<String> lines) {
        // A new context per call, so $ variables set by one execute are not seen by the next.
        execute(source, lines, new ScriptContext());
    }

    /**
     * Runs a script for a command, trigger, zone, HUD element, guard, waypoint or skill. One with a
     * top-level wait runs at once up to it as a ScriptInstance, which the scheduler resumes after
     * each pause with the caller's variables.
     */
    public static void run(String name, CommandSourceStack source, List<String> lines, ScriptContext ctx) {
        // hasTopLevelWait only scans the text, so this choice is made before any line runs.
        if (!hasTopLevelWait(lines)) { execute(source, lines, ctx); return; }
        ScriptInstance inst = new ScriptInstance(name, lines, ctx, source);
        // If this first run reaches the end or fails, dead is set and the scheduler never receives
        // the instance; otherwise it is queued with currentLine just past the wait.
        inst.tick(source.m_81377_());
        if (!inst.dead) ScriptScheduler.start(inst);
    }

    public static void execute(CommandSourceStack source, List<String> lines, ScriptContext ctx) {
        // Every line runs through the source returned by m_81325_(4), while error reports go to
        // the original source.
        CommandSourceStack elevated = source.m_81325_(4);
        try {
            // Waits are honoured only outside dry-run. The returned index is dropped here, so a
            // top-level wait ends this run at that line; run hands such scripts to ScriptInstance,
            // which resumes after it.
            executeRange(lines, 0, lines.size(), elevated, ctx, !ctx.dryRun);
        } catch (ScriptError e) {
            report(source, "§c[Edit-Mode] Line " + e.line + ": " + e.getMessage());
        } catch (Exception e) {
            // Non-script exceptions carry no line number, so the full stack trace is also logged.
            report(source, "§c[Edit-Mode] Execution error: " + e.getMessage());
            EditMode.LOGGER.error("Script error", e);
        }
    }

    private static void report(CommandSourceStack src, String msg) {
        // The chat message is sent only when m_230896_() is non-null; the warning is logged either
        // way.
        if (src.m_230896_() != null) src.m_230896_().m_213846_(Component.m_237113_(msg));
        EditMode.LOGGER.warn(msg);
    }

    // ── Движок: выполнение диапазона строк ───────────────────────────────────────

    static int executeRange(List<String> lines, int start, int end,
                             CommandSourceStack src, ScriptContext ctx,
                             boolean stopAtWait) {
        int i = start;
        // Order matters: blank and '#' lines are dropped first, then keyword prefixes are tried,
        // and only a line matching none of them is treated as a command. A bare "set" with no
        // trailing space matches no prefix and is sent as a command.
        while (i < end) {
            String line = lines.get(i).trim();

            if (line.isEmpty() || line.startsWith("#")) { i++; continue; }

            // Handlers receive i + 1 so errors report one-based line numbers.
            if (line.startsWith("set ")) { handleSet(line, ctx, i + 1); i++; continue; }
            if (line.startsWith("add ")) { handleMath(line, '+', ctx, i + 1); i++; continue; }
            if (line.startsWith("sub ")) { handleMath(line, '-', ctx, i + 1); i++; continue; }
            if (line.startsWith("mul ")) { handleMath(line, '*', ctx, i + 1); i++; continue; }
            if (line.startsWith("div ")) { handleMath(line, '/', ctx, i + 1); i++; continue; }

            // An if line containing ' run ' opens no block; handleIfBlock runs it as an inline if.
            if (line.startsWith("if ")) {
                // The handler returns the index to continue from, past endif for a block.
                i = handleIfBlock(lines, i, end, line, src, ctx);
                continue;
            }

            if (line.startsWith("for ")) {
                i = handleFor(lines, i, end, line, src, ctx);
                continue;
            }

            if (line.startsWith("call ")) { handleCall(line, src, ctx, i + 1); i++; continue; }

            // Three outcomes: in dry-run it is logged and skipped; with stopAtWait the index is
            // returned without consuming the line; otherwise, as inside if bodies and called
            // scripts, it is an error.
            if (line.startsWith("wait ")) {
                if (ctx.dryRun) {
                    // В dry-run: пропускаем; каждый wait отдельной записью журнала
                    String sec = line.substring(5).trim();
                    // For example, "wait 2" at index 6 logs "L7 [wait] 2s (skipped in dry-run)".
                    ctx.dryRunReport.add("L" + (i + 1) + " [wait] " + sec + "s (skipped in dry-run)");
                    i++; continue;
                }
                // ScriptInstance parses the seconds from this same line and resumes at the next
                // index.
                if (stopAtWait) return i;
                throw new ScriptError("'wait' is only allowed at top level (not inside if/for/call)", i + 1);
            }

            if (line.startsWith("sound play ")) { handleSoundPlay(line, src, ctx); i++; continue; }
            if (line.startsWith("sound stop ")) { handleSoundStop(line, src, ctx); i++; continue; }

            if (line.startsWith("particle ")) { handleParticle(line, src, ctx, i + 1); i++; continue; }

            // Closers that belong to a block are skipped by handleIfBlock and handleFor, so only
            // unmatched ones reach these checks.
            if (line.equals("else")) throw new ScriptError("Excess 'else'", i + 1);
            if (line.equals("endif")) throw new ScriptError("Excess 'endif'", i + 1);
            if (line.equals("endfor")) throw new ScriptError("Excess 'endfor'", i + 1);

            // Substitution happens here, just before dispatch, so each variable is read with its
            // current value.
            String cmd = ctx.substitute(line);
            runCommand(cmd, src, i + 1, ctx);
            i++;
        }
        // -1 tells callers the range finished without stopping at a wait.
        return -1;
    }

    // ── set / add / sub / mul / div ───────────────────────────────────────────────

    private static void handleSet(String line, ScriptContext ctx, int lineNo) {
        // The rest splits at its first whitespace: "set $hp 10 + 5" gives varRef "$hp" and expr
        // "10 + 5".
        String rest = line.substring(4).trim();
        int sp = indexOfSpace(rest);
        if (sp < 0) throw new ScriptError("Format: set $x <expression>", lineNo);
        String varRef = rest.substring(0, sp).trim();
        String expr   = rest.substring(sp + 1).trim();
        if (!varRef.startsWith("$") && !varRef.startsWith("@"))
            throw new ScriptError("Variable name must start with $ or @", lineNo);
        Object value;
        // The expression is substituted before evaluation; only ScriptError is rewrapped, and any
        // other exception propagates to the entry point.
        try { value = ExpressionEvaluator.eval(ctx.substitute(expr), ctx); }
        catch (ScriptError e) { throw new ScriptError("set: " + e.getMessage(), lineNo); }
        // The value is stored as eval returns it, so set can hold non-numbers, unlike
        // add/sub/mul/div, which always store a double.
        ctx.set(varRef, value);
    }

    private static void handleMath(String line, char op, ScriptContext ctx, int lineNo) {
        // add, sub, mul and div are all three letters, so substring(4) strips the keyword and its
        // space for each.
        String rest = line.substring(4).trim();
        int sp = indexOfSpace(rest);
        if (sp < 0) throw new ScriptError("Format: " + opName(op) + " $x <expression>", lineNo);
        String varRef = rest.substring(0, sp).trim();
        String expr   = rest.substring(sp + 1).trim();
        if (!varRef.startsWith("$") && !varRef.startsWith("@"))
            throw new ScriptError("Variable name must start with $ or @", lineNo);

        // Читаем текущее числовое значение (с учётом @)
        double current = varRef.startsWith("@")
            ? GlobalVariables.getNumber(varRef.substring(1))
            : ctx.getNumber(varRef);
        double operand;
        try { operand = ExpressionEvaluator.evalNumber(ctx.substitute(expr), ctx); }
        catch (ScriptError e) { throw new ScriptError(opName(op) + ": " + e.getMessage(), lineNo); }

        // Example: with $x at 10, "div $x 4" stores 2.5 and "mul $x 2" stores 20.0.
        double result = switch (op) {
            case '+' -> current + operand;
            case '-' -> current - operand;
            case '*' -> current * operand;
            // Only an exact zero operand is rejected.
            case '/' -> { if (operand == 0) throw new ScriptError("Division by zero", lineNo); yield current / operand; }
            // executeRange passes only the four operator chars, so this branch is not reached from
            // there.
            default  -> throw new ScriptError("Unknown operator: " + op, lineNo);
        };
        ctx.set(varRef, result);
    }

    private static String opName(char op) {
        // Names the keyword in error messages; any other char is shown as is.
        return switch (op) { case '+' -> "add"; case '-' -> "sub"; case '*' -> "mul"; case '/' -> "div"; default -> String.valueOf(op); };
    }

    private static int indexOfSpace(String s) {
        // Any whitespace counts, so a tab also separates the variable from the expression.
        for (int i = 0; i < s.length(); i++) if (Character.isWhitespace(s.charAt(i))) return i;
        return -1;
    }

    // ── if/else/endif ─────────────────────────────────────────────────────────────

    private static int handleIfBlock(List<String> lines, int i, int end,
                                      String line, CommandSourceStack src, ScriptContext ctx) {
        // Returns the index after the matching endif whichever branch ran, so the caller skips the
        // whole block, or the next index for a line that opens no block.
        String condition = line.substring(3).trim();

        // These conditions are execute-if forms. The line goes to the dispatcher as one
        // 'execute if' command, with its ' run ' part if any, and opens no block.
        if (isVanillaIf(condition)) {
            // For example, "if score @s obj matches 1 run say hi" becomes "execute if score @s obj
            // matches 1 run say hi" after substitution.
            runCommand("execute " + ctx.substitute(line), src, i + 1, ctx);
            return i + 1;
        }
        // An inline if, 'if <condition> run <command>', opens no block either: the command runs
        // when the condition holds.
        if (condition.contains(" run ")) {
            // inlineIf returns null when the condition is false, so nothing runs.
            String command = inlineIf(condition, ctx, i + 1);
            if (command != null) runCommand(command, src, i + 1, ctx);
            return i + 1;
        }

        // Nested block ifs raise depth; vanilla and inline ifs do not, because opensIfBlock
        // excludes them, so only an else or endif at depth 0 belongs to this if.
        int elseIdx = -1, endifIdx = -1, depth = 0;
        for (int j = i + 1; j < end; j++) {
            String l = lines.get(j).trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            if (opensIfBlock(l)) { depth++; continue; }
            if (l.equals("endif")) { if (depth == 0) { endifIdx = j; break; } depth--; continue; }
            if (l.equals("else") && depth == 0) { elseIdx = j; continue; }
        }

        // The matching endif is required before the condition is evaluated, so an unclosed block
        // fails even when its body would not run.
        if (endifIdx == -1) throw new ScriptError("Missing 'endif' for 'if' at line " + (i + 1), i + 1);

        boolean result;
        try { result = ExpressionEvaluator.evalBoolean(ctx.substitute(condition), ctx); }
        catch (ScriptError e) { throw new ScriptError("if: " + e.getMessage(), i + 1); }

        if (result) {
            int bodyEnd = elseIdx >= 0 ? elseIdx : endifIdx;
            // Branches pass stopAtWait false, so a wait inside them is an error outside dry-run.
            executeRange(lines, i + 1, bodyEnd, src, ctx, false);
        } else if (elseIdx >= 0) {
            executeRange(lines, elseIdx + 1, endifIdx, src, ctx, false);
        }
        return endifIdx + 1;
    }

    /**
     * For an inline if, '<condition> run <command>': the substituted command when the condition
     * holds, else null. A bad condition fails with this line number and an 'if:' prefix.
     */
    private static String inlineIf(String condition, ScriptContext ctx, int lineNo) {
        // Callers pass only conditions that contain " run "; the first occurrence splits it, and
        // run + 5 skips that separator.
        int run = condition.indexOf(" run ");
        boolean holds;
        try { holds = ExpressionEvaluator.evalBoolean(ctx.substitute(condition.substring(0, run)), ctx); }
        catch (ScriptError e) { throw new ScriptError("if: " + e.getMessage(), lineNo); }
        // The command is substituted only when the condition holds, e.g. "$a > 1 run say $a"
        // yields "say " plus the value of $a.
        return holds ? ctx.substitute(condition.substring(run + 5)) : null;
    }

    /** A line that opens an if block: neither a vanilla condition nor an inline 'if … run …'. */
    private static boolean opensIfBlock(String line) {
        // Used by the if scan, the for body check and hasTopLevelWait, so all three agree on which
        // lines open nested blocks.
        return line.equals("if") || (line.startsWith("if ") && !line.contains(" run ") && !isVanillaIf(line.substring(3).trim()));
    }

    private static boolean isVanillaIf(String condition) {
        // These prefixes are vanilla execute if subcommands; any other condition is left to
        // ExpressionEvaluator.
        return condition.startsWith("score ")     || condition.startsWith("block ")
            || condition.startsWith("blocks ")    || condition.startsWith("data ")
            || condition.startsWith("entity ")    || condition.startsWith("predicate ")
            || condition.startsWith("loaded ");
    }

    // ── for/endfor ────────────────────────────────────────────────────────────────

    private static int handleFor(List<String> lines, int i, int end,
                                  String line, CommandSourceStack src, ScriptContext ctx) {
        // The selector is substituted once, so every body line uses the same value even if a
        // variable changes mid-loop.
        String selector = ctx.substitute(line.substring(4).trim());
        // Lines opening another for raise the nesting depth, so the endfor of a nested loop is not
        // taken as this loop's end.
        int endforIdx = findMatching(lines, i + 1, end, "for", "endfor");
        if (endforIdx == -1) throw new ScriptError("Missing 'endfor'", i + 1);

        // Each body line becomes its own 'execute as <selector> run <line>' command. Line one
        // therefore runs for every selected entity before line two starts. Block keywords are
        // rejected because the body never goes through executeRange. A vanilla if line becomes
        // 'execute as <selector> if … [run …]', checked for each entity; an inline if is evaluated
        // once and, when it holds, only its command is wrapped.
        for (int j = i + 1; j < endforIdx; j++) {
            String body = lines.get(j).trim();
            if (body.isEmpty() || body.startsWith("#")) continue;
            // Such lines would need executeRange to handle their blocks, which the body never goes
            // through.
            if (opensIfBlock(body) || body.startsWith("for ") || body.startsWith("call "))
                throw new ScriptError("You cannot use if/for/call inside for — put it in a separate script and call it", j + 1);
            if (body.startsWith("if ") && isVanillaIf(body.substring(3).trim())) {
                // For example, selector "@a" and body "if entity @s[tag=x] run say hi" give
                // "execute as @a if entity @s[tag=x] run say hi".
                runCommand("execute as " + selector + " " + ctx.substitute(body), src, j + 1, ctx);
                continue;
            }
            // An inline if is evaluated here once, not per entity; other lines are substituted as
            // they stand.
            String command = body.startsWith("if ") ? inlineIf(body.substring(3).trim(), ctx, j + 1) : ctx.substitute(body);
            if (command != null) runCommand("execute as " + selector + " run " + command, src, j + 1, ctx);
        }
        // Resumes after endfor, so the body lines are not run again by the caller.
        return endforIdx + 1;
    }

    // ── call ──────────────────────────────────────────────────────────────────────

    private static final ThreadLocal<Integer> CALL_DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * The thread-local counter above holds the number of calls active on the current thread; this
     * is its limit, which the error text repeats as a literal.
     */
    private static final int MAX_CALL_DEPTH = 20;

    private static void handleCall(String line, CommandSourceStack src, ScriptContext ctx, int lineNo) {
        String fname = line.substring(5).trim();
        // The check comes before the increment, so 20 nested calls run and the 21st fails.
        if (CALL_DEPTH.get() >= MAX_CALL_DEPTH)
            throw new ScriptError("Recursion depth exceeded (20)", lineNo);
        MinecraftServer server = src.m_81377_();
        String sub = ScriptManager.load(server, fname);
        // ScriptManager.load returns null for an unknown name, reported with this line.
        if (sub == null) throw new ScriptError("Function not found: " + fname, lineNo);
        // String.lines splits on \n, \r\n or \r, so scripts saved with either line ending parse
        // alike.
        List<String> subLines = sub.lines().toList();
        // The finally below restores the count even when the called script throws, so one failure
        // does not shrink the depth allowed on that thread.
        CALL_DEPTH.set(CALL_DEPTH.get() + 1);
        // The caller's ctx is passed on, so variables set in the called script remain visible
        // after it returns.
        try { executeRange(subLines, 0, subLines.size(), src, ctx, false); }
        finally { CALL_DEPTH.set(CALL_DEPTH.get() - 1); }
    }

    // ── sound play / stop ─────────────────────────────────────────────────────────

    private static void handleSoundPlay(String line, CommandSourceStack src, ScriptContext ctx) {
        // The whole rest is substituted before splitting, so a variable may expand to several
        // tokens.
        String rest = ctx.substitute(line.substring("sound play ".length()).trim());
        String[] parts = rest.split("\\s+");
        if (parts.length < 1) return;
        String id = parts[0];
        // -1 marks volume or pitch as not given when passed to SoundPlayer.
        String target = "@a";
        float vol = -1f, pitch = -1f;
        int idx = 1;
        // The second token is the target unless it is a keyword: "sound play x @p volume 0.5"
        // targets @p, while "sound play x pitch 2" keeps @a.
        if (idx < parts.length && !parts[idx].equals("volume") && !parts[idx].equals("pitch")) {
            target = parts[idx++];
        }
        // Unknown tokens are skipped, a keyword with no value is ignored, and an unparsable number
        // leaves -1 without an error.
        while (idx < parts.length) {
            String key = parts[idx++];
            if ((key.equals("volume") || key.equals("pitch")) && idx < parts.length) {
                try {
                    float v = Float.parseFloat(parts[idx++]);
                    if (key.equals("volume")) vol = v; else pitch = v;
                } catch (NumberFormatException ignored) {}
            }
        }
        // Unlike commands, sound entries in the dry-run log carry no line number.
        if (ctx.dryRun) { ctx.dryRunReport.add("[sound play] " + id + " -> " + target); return; }
        SoundPlayer.playFromScript(id, target, vol, pitch, src.m_230896_());
    }

    private static void handleSoundStop(String line, CommandSourceStack src, ScriptContext ctx) {
        String rest = ctx.substitute(line.substring("sound stop ".length()).trim());
        String[] parts = rest.split("\\s+");
        if (parts.length < 1) return;
        // The first token is the sound id and the second the target; any further tokens are
        // ignored.
        String target = parts.length > 1 ? parts[1] : "@a";
        if (ctx.dryRun) { ctx.dryRunReport.add("[sound stop] " + parts[0] + " -> " + target); return; }
        SoundPlayer.stopFromScript(parts[0], target, src.m_230896_());
    }

    // ── particle ──────────────────────────────────────────────────────────────────

    private static void handleParticle(String line, CommandSourceStack src, ScriptContext ctx, int lineNo) {
        String rest = ctx.substitute(line.substring("particle ".length()).trim());
        if (rest.equals("stopall")) {
            if (ctx.dryRun) { ctx.dryRunReport.add("[particle stopall]"); return; }
            // The count is read before stopAll so the message can report how many were stopped.
            int n = ParticleRuntimeManager.activeCount();
            ParticleRuntimeManager.stopAll();
            if (src.m_230896_() != null)
                src.m_230896_().m_213846_(Component.m_237113_("§7[Edit-Mode] Stopped all: " + n));
            return;
        }
        if (rest.startsWith("stop ")) {
            // Only the first token after "stop " is used as the effect id.
            String id = rest.substring(5).trim().split("\\s+")[0];
            if (ctx.dryRun) { ctx.dryRunReport.add("[particle stop] " + id); return; }
            int n = ParticleRuntimeManager.stopByEffectId(id);
            if (src.m_230896_() != null)
                src.m_230896_().m_213846_(Component.m_237113_("§7[Edit-Mode] Stopped " + id + ": " + n));
            return;
        }
        if (rest.startsWith("play ")) {
            String body = rest.substring(5).trim();
            int sp = body.indexOf(' ');
            String id = sp < 0 ? body : body.substring(0, sp);
            String args = sp < 0 ? "" : body.substring(sp + 1).trim();
            // The preset is checked before the dry-run branch, so validate reports unknown
            // presets.
            if (ParticleManager.get(id) == null)
                throw new ScriptError("particle play: preset not found: " + id, lineNo);
            if (ctx.dryRun) {
                ctx.dryRunReport.add("[particle play] " + id + (args.isEmpty() ? "" : " " + args));
                return;
            }
            ParticleEffect eff = ParticleManager.get(id);
            if (args.isEmpty()) {
                // Any exception while getting the player or spawning becomes the "player or on/at
                // required" error.
                try {
                    ServerPlayer player = src.m_81375_();
                    ParticleRuntimeManager.spawn(eff, player.m_284548_(), player);
                    return;
                } catch (Exception ex) {
                    throw new ScriptError("particle play: player or on/at required", lineNo);
                }
            }
            if (args.startsWith("on ")) {
                String target = args.substring(3).trim();
                // Every resolved player gets its own effect in that player's level; no match is an
                // error rather than a no-op.
                List<ServerPlayer> players = ParticleSelector.resolve(src, target);
                if (players.isEmpty())
                    throw new ScriptError("particle play on: no players '" + target + "'", lineNo);
                for (ServerPlayer player : players) {
                    ParticleRuntimeManager.spawn(eff, player.m_284548_(), player);
                }
                return;
            }
            if (args.startsWith("at ")) {
                String[] coords = args.substring(3).trim().split("\\s+");
                // Exactly three tokens are required; "~" forms are resolved by parseCoord.
                if (coords.length != 3)
                    throw new ScriptError("particle play at <x> <y> <z>", lineNo);
                try {
                    double x = parseCoord(coords[0], src, 'x');
                    double y = parseCoord(coords[1], src, 'y');
                    double z = parseCoord(coords[2], src, 'z');
                    // The effect is placed in the level returned by src.m_81372_() at the parsed
                    // position.
                    ParticleRuntimeManager.spawnAt(eff, src.m_81372_(),
                        new Vec3(x, y, z));
                    return;
                } catch (NumberFormatException ex) {
                    throw new ScriptError("particle play at: bad coords: " + ex.getMessage(), lineNo);
                }
            }
            // Reached when the arguments start with neither "on " nor "at ".
            throw new ScriptError("particle play: expected 'on <target>' or 'at <x y z>'", lineNo);
        }
        throw new ScriptError("particle: unknown subcommand: " + rest, lineNo);
    }

    // ── runCommand ────────────────────────────────────────────────────────────────

    private static void runCommand(String command, CommandSourceStack src, int line, ScriptContext ctx) {
        try {
            // Если команда написана с ведущим '/', убираем его
            if (command.startsWith("/")) command = command.substring(1);
            // Сокращения для подкоманд editmode
            if (command.startsWith("hidehud ")) {
                // Each shorthand gets "editmode " in front: "hud show x" becomes "editmode hud
                // show x" and "group a" becomes "editmode group a".
                command = "editmode " + command;
            } else if (command.startsWith("hud ")) {
                command = "editmode " + command;
            } else if (command.startsWith("group ")) {
                command = "editmode group " + command.substring(6);
            } else if (command.startsWith("menu ")) {
                command = "editmode menu " + command.substring(5);
            }
            // В dry-run: парсим против дерева команд Brigadier, не выполняя
            if (ctx != null && ctx.dryRun) {
                try {
                    var server = src.m_81377_();
                    var disp = server.m_129892_();
                    ParseResults<CommandSourceStack> results = disp.m_82094_().parse(command, src);
                    ImmutableStringReader reader = results.getReader();
                    // Unread input means the parser stopped before the end of the command.
                    if (reader.canRead()) {
                        // Ввод разобран не полностью
                        throw new ScriptError("unexpected trailing input: '" + reader.getRemaining() + "'", line);
                    }
                    // A last node with no command means the input stops mid-command, such as a
                    // command name whose arguments are required.
                    if (results.getContext().getLastChild().getCommand() == null) {
                        throw new ScriptError("incomplete command", line);
                    }
                    ctx.dryRunReport.add("L" + line + " [ok] " + command);
                    return;
                } catch (ScriptError e) {
                    throw e;
                } catch (Exception e) {
                    throw new ScriptError("command invalid: " + e.getMessage(), line);
                }
            }
            // Служебные подкоманды editmode выполняются без вывода в чат
            boolean silent = command.startsWith("editmode hud ")
                          || command.startsWith("editmode group ")
                          || command.startsWith("editmode hidehud ")
                          || command.startsWith("editmode menu ");
            // These four are run through the source returned by m_81324_(); all others use src
            // unchanged.
            var execSrc = silent ? src.m_81324_() : src;
            execSrc.m_81377_().m_129892_().m_82094_().execute(command, execSrc);
        } catch (ScriptError e) {
            // ScriptError passes through; any other exception from rewriting or the dispatcher is
            // wrapped with the command text and line.
            throw e;
        } catch (Exception e) {
            throw new ScriptError("command '" + command + "': " + e.getMessage(), line);
        }
    }

    // ── Validate / Dry-run ────────────────────────────────────────────────────────

    public static record ValidationResult(boolean ok, List<ScriptIssue> issues, List<String> log) {}

    /** Парсит скрипт через substitution + ExpressionEvaluator + Brigadier без исполнения. */
    public static ValidationResult validate(CommandSourceStack source, List<String> lines) {
        // A new context is created with dryRun set before any line runs, so validation cannot
        // touch the variables of a real run.
        ScriptContext ctx = new ScriptContext();
        ctx.dryRun = true;
        CommandSourceStack elevated = source.m_81325_(4);
        List<ScriptIssue> issues = new ArrayList<>();
        try {
            // stopAtWait is false, but waits are logged in dry-run before that flag is checked, so
            // they never raise an error here.
            executeRange(lines, 0, lines.size(), elevated, ctx, false);
        } catch (ScriptError e) {
            // Execution stops at the first ScriptError, so issues holds at most one entry.
            issues.add(new ScriptIssue(e.line, e.getMessage()));
        } catch (Exception e) {
            issues.add(new ScriptIssue(0, "Unexpected error: " + e.getMessage()));
            EditMode.LOGGER.error("Validation error", e);
        }
        List<String> log = ctx.dryRunReport;
        // Only the first 200 log entries are returned; subList is a view of the report list.
        if (log.size() > 200) log = log.subList(0, 200);
        return new ValidationResult(issues.isEmpty(), issues, log);
    }

    // ── Вспомогательные методы ────────────────────────────────────────────────────

    private static int findMatching(List<String> lines, int from, int end, String open, String close) {
        // Unlike the if scan, blank and '#' lines are not skipped, though they cannot match open
        // or close anyway.
        int depth = 0;
        for (int i = from; i < end; i++) {
            String l = lines.get(i).trim();
            // An inline " run " form counts as a plain line, not as a nested opener.
            if (l.equals(open) || (l.startsWith(open + " ") && !l.contains(" run "))) { depth++; continue; }
            if (l.equals(close)) { if (depth == 0) return i; depth--; }
        }
        return -1;
    }

    private static double parseCoord(String s, CommandSourceStack src, char axis) {
        s = s.trim();
        // NumberFormatException is what handleParticle turns into a "bad coords" ScriptError.
        if (s.isEmpty()) throw new NumberFormatException("empty coord");
        if (s.startsWith("~")) {
            // "~" alone gives the component of src.m_81371_() chosen by axis, and "~2.5" adds 2.5
            // to it.
            double base = switch (axis) {
                case 'x' -> src.m_81371_().f_82479_;
                case 'y' -> src.m_81371_().f_82480_;
                case 'z' -> src.m_81371_().f_82481_;
                default -> 0;
            };
            if (s.length() == 1) return base;
            return base + Double.parseDouble(s.substring(1));
        }
        if (s.startsWith("^")) {
            throw new NumberFormatException("local coords (^) not supported");
        }
        // Anything else is an absolute coordinate, e.g. "64" becomes 64.0.
        return Double.parseDouble(s);
    }

    /** Проверяет, содержит ли скрипт wait на top-level (вне if/for блоков). */
    public static boolean hasTopLevelWait(List<String> lines) {
        // Tracks nesting of if and for blocks so only waits at depth 0 count; a wait inside a
        // called script is not seen here.
        int depth = 0;
        for (String raw : lines) {
            String t = raw.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (opensIfBlock(t)) { depth++; continue; }
            if (t.startsWith("for ")) { depth++; continue; }
            // Depth never goes below zero, so a stray endif or endfor does not hide a later
            // top-level wait.
            if (t.equals("endif") || t.equals("endfor")) { if (depth > 0) depth--; continue; }
            // For example, "wait 1" after a closed if block returns true, while the same line
            // inside the block does not.
            if (t.startsWith("wait ") && depth == 0) return true;
        }
        return false;
    }
}
