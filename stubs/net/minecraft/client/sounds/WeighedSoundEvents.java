// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.sounds;

/** A sound event: its sounds to choose from. */
public class WeighedSoundEvents {
    private final net.minecraft.resources.ResourceLocation location;
    private final String subtitle;
    private final java.util.List<net.minecraft.client.resources.sounds.Sound> sounds = new java.util.ArrayList<>();
    /** (location, subtitle) */
    public WeighedSoundEvents(net.minecraft.resources.ResourceLocation location, String subtitle) { this.location = location; this.subtitle = subtitle; }
    /** addSound(Weighted<Sound>) — a Sound is passed */
    public void m_120451_(net.minecraft.client.resources.sounds.Sound sound) { sounds.add(sound); }
    /** Stand-in: its sounds. */
    java.util.List<net.minecraft.client.resources.sounds.Sound> standinSounds() { return sounds; }
}
