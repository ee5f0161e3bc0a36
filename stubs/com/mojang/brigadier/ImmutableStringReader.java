// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier;

/** Read-only view of a command line and a cursor in it. */
public interface ImmutableStringReader {
    String getString();
    int getTotalLength();
    int getCursor();
    String getRemaining();
    boolean canRead(int p0);
    boolean canRead();
    char peek();
    char peek(int p0);
}
