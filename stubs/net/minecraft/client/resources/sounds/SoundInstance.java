// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.resources.sounds;

/** A sound to play: location, volume, looping. */
public interface SoundInstance {
    /** createUnseededRandom() */
    static net.minecraft.util.RandomSource m_235150_() { return net.minecraft.util.RandomSource.m_216327_(); }
    /** getLocation() */
    net.minecraft.resources.ResourceLocation m_7904_();
    /** getVolume() */
    float m_7769_();
    /** isLooping() */
    boolean m_7775_();
    public enum Attenuation {
        NONE, LINEAR;
    }
}
