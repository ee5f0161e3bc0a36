// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    /** getName(): "survival", "creative"... */
    public String m_46405_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
