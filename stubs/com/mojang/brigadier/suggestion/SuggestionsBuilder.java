// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the input from start on (the text typed so far is getRemaining()). */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String p0, int p1) {
        this.input = p0;
        this.start = p1;
    }

    public String getRemaining() { return input.substring(start); }
    public String getRemainingLowerCase() { return getRemaining().toLowerCase(Locale.ROOT); }

    public SuggestionsBuilder suggest(String p0) {
        if (!p0.equals(getRemaining()) && !texts.contains(p0)) texts.add(p0);
        return this;
    }
    public SuggestionsBuilder suggest(int p0) { return suggest(Integer.toString(p0)); }

    public Suggestions build() { return new Suggestions(start, texts); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
