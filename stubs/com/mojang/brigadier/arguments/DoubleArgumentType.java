// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number within [min, max]. */
public class DoubleArgumentType implements ArgumentType<Double> {
    /**
     * Range checks and messages match Brigadier, but this stub has no getMinimum, getMaximum,
     * examples or suggestions.
     */
    private final double min, max;

    private DoubleArgumentType(double min, double max) { this.min = min; this.max = max; }

    public static DoubleArgumentType doubleArg() { return doubleArg(-Double.MAX_VALUE); }
    public static DoubleArgumentType doubleArg(double p0) { return doubleArg(p0, Double.MAX_VALUE); }
    public static DoubleArgumentType doubleArg(double p0, double p1) { return new DoubleArgumentType(p0, p1); }
    public static double getDouble(CommandContext<?> p0, String p1) { return p0.getArgument(p1, Double.class); }

    public Double parse(StringReader p0) throws CommandSyntaxException {
        int start = p0.getCursor();
        double value = p0.readDouble();
        if (value < min) { p0.setCursor(start); throw p0.error("Double must not be less than " + min + ", found " + value); }
        if (value > max) { p0.setCursor(start); throw p0.error("Double must not be more than " + max + ", found " + value); }
        return value;
    }
}
