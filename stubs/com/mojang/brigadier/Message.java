// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier;

/** Text of an error or a result (Component implements it). */
public interface Message {
    String getString();
}
