// Stand-in for the host (Minecraft): not the real class.
package com.mojang.blaze3d.platform;

/** Input kinds and keys. */
public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
    }

    /** A key of a type with its code. */
    public static final class Key {
        private final Type type;
        private final int value;
        public Key(Type type, int value) { this.type = type; this.value = value; }
        /** getValue() */
        public int m_84873_() { return value; }
    }
}
