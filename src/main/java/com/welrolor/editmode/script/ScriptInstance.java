package com.welrolor.editmode.script;

import com.welrolor.editmode.EditMode;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Живой экземпляр запущенного скрипта. Хранит позицию выполнения,
 * локальные переменные и тик окончания паузы. При каждом вызове tick:
 * пока таймер не вышел — ждёт, после — продолжает с currentLine.
 */
public class ScriptInstance {

    public final String scriptName;
    public final List<String> lines;
    public final ScriptContext ctx;
    public final CommandSourceStack source;

    /**
     * Index of the next line to run; it moves past each wait as that wait is reached.
     */
    public int currentLine = 0;
    /** Тик сервера, на котором нужно продолжить выполнение после wait. */
    public long pausedUntilTick = 0L;
    /** Флаг завершения (ошибка или конец скрипта). */
    public boolean dead = false;

    public ScriptInstance(String scriptName, List<String> lines,
                          ScriptContext ctx, CommandSourceStack source) {
        this.scriptName = scriptName;
        this.lines = lines;
        this.ctx = ctx;
        this.source = source;
    }

    /** Запускает выполнение от currentLine до следующего wait или конца. */
    public void tick(MinecraftServer server) {
        // pausedUntilTick starts at 0, so the first tick runs at once.
        long now = server.m_129921_();
        if (now < pausedUntilTick) return;

        CommandSourceStack elevated = source.m_81325_(4);
        int stoppedAt;
        try {
            // ctx belongs to the instance, so variables survive across waits.
            stoppedAt = ScriptExecutor.executeRange(lines, currentLine, lines.size(), elevated, ctx, true);
        } catch (ScriptExecutor.ScriptError e) {
            report("§c[Edit-Mode] " + scriptName + " / строка " + e.line + ": " + e.getMessage());
            dead = true;
            return;
        } catch (Exception e) {
            report("§c[Edit-Mode] " + scriptName + ": " + e.getMessage());
            EditMode.LOGGER.error("Script instance error: " + scriptName, e);
            dead = true;
            return;
        }
        if (stoppedAt < 0) {
            // достигнут конец скрипта
            dead = true;
            return;
        }
        // stoppedAt -- индекс строки 'wait <seconds>'. Парсим и ставим паузу.
        String waitLine = lines.get(stoppedAt).trim();
        // The seconds are parsed here, not in ScriptExecutor. A negative value counts as 0, and
        // text that does not parse marks the instance dead.
        String secStr = waitLine.substring(5).trim();
        double seconds;
        try {
            seconds = Double.parseDouble(secStr);
            if (seconds < 0) seconds = 0;
        } catch (NumberFormatException e) {
            report("§c[Edit-Mode] " + scriptName + " / строка " + (stoppedAt + 1) + ": wait — не число («" + secStr + "»)");
            dead = true;
            return;
        }
        // Converts at 20 ticks per second, truncated. 'wait 1.5' at tick 1000 resumes at 1030, and
        // 'wait 0.04' gives 0 ticks, so the script continues on the next tick.
        pausedUntilTick = now + (long)(seconds * 20);
        currentLine = stoppedAt + 1;
    }

    private void report(String msg) {
        if (source.m_230896_() != null)
            source.m_230896_().m_213846_(Component.m_237113_(msg));
        EditMode.LOGGER.warn(msg);
    }
}
