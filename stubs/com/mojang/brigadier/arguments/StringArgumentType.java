// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** word(): letters, digits and _ - . + ; string(): a word or a quoted string; greedyString(): the rest of the line. */
public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }
    public static String getString(CommandContext<?> p0, String p1) { return p0.getArgument(p1, String.class); }

    public String parse(StringReader p0) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: {
                String rest = p0.getRemaining();
                p0.setCursor(p0.getTotalLength());
                return rest;
            }
            case SINGLE_WORD: return p0.readUnquotedString();
            default: return p0.readString();
        }
    }
}
