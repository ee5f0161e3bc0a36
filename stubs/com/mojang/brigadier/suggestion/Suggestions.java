// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Completions for the text from a start position: the texts, in the order suggested, without repeats. */
public class Suggestions {
    private final int start;
    private final List<String> texts;

    public Suggestions(int start, List<String> texts) {
        this.start = start;
        this.texts = List.copyOf(texts);
    }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(0, List.of())); }

    public int getStart() { return start; }
    public List<String> getList() { return texts; }
    public boolean isEmpty() { return texts.isEmpty(); }
    @Override public String toString() { return "Suggestions" + texts; }
}
