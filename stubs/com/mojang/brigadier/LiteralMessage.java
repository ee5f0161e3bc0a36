// Stand-in for Brigadier (outside code that can't be had): a small replacement written from the project's callers.
package com.mojang.brigadier;

/** A plain-text message. */
public class LiteralMessage implements Message {
    private final String text;
    public LiteralMessage(String text) { this.text = text; }
    public String getString() { return text; }
    @Override public String toString() { return text; }
}
