// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value at the reader's cursor, leaving the cursor just after it. */
public interface ArgumentType<T> {
    T parse(StringReader p0) throws CommandSyntaxException;
}
