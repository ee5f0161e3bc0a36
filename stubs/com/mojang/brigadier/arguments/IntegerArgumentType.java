// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number within [min, max]. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    /**
     * Range checks and messages match Brigadier, but this stub has no getMinimum, getMaximum,
     * examples or suggestions.
     */
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }
    public static IntegerArgumentType integer(int p0) { return integer(p0, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int p0, int p1) { return new IntegerArgumentType(p0, p1); }
    public static int getInteger(CommandContext<?> p0, String p1) { return p0.getArgument(p1, Integer.class); }

    public Integer parse(StringReader p0) throws CommandSyntaxException {
        int start = p0.getCursor();
        int value = p0.readInt();
        if (value < min) { p0.setCursor(start); throw p0.error("Integer must not be less than " + min + ", found " + value); }
        if (value > max) { p0.setCursor(start); throw p0.error("Integer must not be more than " + max + ", found " + value); }
        return value;
    }
}
