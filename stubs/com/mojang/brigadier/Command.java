// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** What a node runs when the command line ends on it; returns a result count. */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> p0) throws CommandSyntaxException;
}
