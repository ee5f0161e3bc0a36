// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** Completions for the text from a start position: the texts, in the order suggested, without repeats. */
public class Suggestions {
    private final int start;
    private final List<String> texts;

    public Suggestions(int start, List<String> texts) {
        this.start = start;
        this.texts = List.copyOf(texts);
    }

    @Override public String toString() { return "Suggestions" + texts; }
}
