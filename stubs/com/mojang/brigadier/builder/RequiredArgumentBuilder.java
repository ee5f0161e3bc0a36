// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

/** Builds an argument node: a name, the type that reads it, optional suggestions. */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String p0, ArgumentType<T> p1) {
        return new RequiredArgumentBuilder<>(p0, p1);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> p0) { suggestionsProvider = p0; return this; }

    protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    public ArgumentCommandNode<S, T> build() {
        return addChildrenTo(new ArgumentCommandNode<>(name, type, getCommand(), getRequirement(), getRedirect(),
                getRedirectModifier(), isFork(), suggestionsProvider));
    }
}
