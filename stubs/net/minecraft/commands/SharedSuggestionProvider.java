// Stand-in for the host (Minecraft SharedSuggestionProvider): not the real class.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** Suggestion helpers: offer the candidates that start with what was typed (ignoring case). */
public interface SharedSuggestionProvider {
    /** suggest(Iterable<String>, builder) */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> p0, SuggestionsBuilder p1) {
        String typed = p1.getRemainingLowerCase();
        for (String s : p0) if (s.toLowerCase(Locale.ROOT).startsWith(typed)) p1.suggest(s);
        return p1.buildFuture();
    }
    /** suggest(String[], builder) */
    static CompletableFuture<Suggestions> m_82967_(String[] p0, SuggestionsBuilder p1) {
        return m_82970_(java.util.Arrays.asList(p0), p1);
    }
}
