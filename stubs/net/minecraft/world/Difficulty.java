// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;
    /** getKey(): "peaceful", "easy"... */
    public String m_19036_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
