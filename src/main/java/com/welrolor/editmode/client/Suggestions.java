/*
 * Holds a fixed vocabulary of command words and target selectors and returns up to ten entries
 * from both lists that start with a given prefix.
 */
package com.welrolor.editmode.client;

import java.util.List;
import java.util.stream.Stream;

public class Suggestions {
    /**
     * Besides standard command names, the list holds block words such as if, else, endif, for,
     * endfor and call.
     */
    public static final List<String> COMMANDS = List.of(
            "say", "tellraw", "title", "give", "clear", "tp", "effect",
            "kill", "summon", "setblock", "fill", "clone",
            "time", "weather", "gamerule", "scoreboard", "tag",
            "playsound", "particle", "execute", "data",
            "difficulty", "spawnpoint", "setworldspawn",
            "xp", "bossbar", "team", "worldborder", "loot", "item",
            "if", "else", "endif", "for", "endfor", "call"
    );

    public static final List<String> SELECTORS = List.of(
            "@s", "@a", "@p", "@r", "@e",
            "@a[tag=vip]", "@a[distance=..5]", "@e[type=zombie]",
            "~ ~ ~", "~ ~1 ~"
    );

    public static List<String> matches(String prefix) {
        // A null or empty prefix yields an empty list rather than every entry.
        if (prefix == null || prefix.isEmpty()) return List.of();
        String p = prefix.toLowerCase();
        // Both prefix and entries are lowercased, and matches are sorted in natural String order
        // before the cap of ten; e.g. prefix @a returns @a, @a[distance=..5], @a[tag=vip].
        return Stream.concat(COMMANDS.stream(), SELECTORS.stream())
                .filter(s -> s.toLowerCase().startsWith(p))
                .sorted()
                .limit(10)
                .toList();
    }
}
