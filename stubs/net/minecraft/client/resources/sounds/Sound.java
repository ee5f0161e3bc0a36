// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.resources.sounds;

/** One sound file (or event) of a sound event, with its volume and pitch. */
public class Sound {
    private final String location;
    private final net.minecraft.util.valueproviders.SampledFloat volume;
    private final net.minecraft.util.valueproviders.SampledFloat pitch;
    private final int weight;
    private final Sound.Type type;
    private final boolean stream;
    private final boolean preload;
    private final int attenuationDistance;
    /** (location, volume, pitch, weight, type, stream, preload, attenuationDistance) */
    public Sound(String location, net.minecraft.util.valueproviders.SampledFloat volume, net.minecraft.util.valueproviders.SampledFloat pitch, int weight, Sound.Type type, boolean stream, boolean preload, int attenuationDistance) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
        this.weight = weight;
        this.type = type;
        this.stream = stream;
        this.preload = preload;
        this.attenuationDistance = attenuationDistance;
    }
    /** Stand-in: where its file's buffer is looked up, as getPath() gives it (namespace:sounds/path.ogg). */
    public net.minecraft.resources.ResourceLocation standinPath() {
        net.minecraft.resources.ResourceLocation l = new net.minecraft.resources.ResourceLocation(location);
        return new net.minecraft.resources.ResourceLocation(l.m_135827_(), "sounds/" + l.m_135815_() + ".ogg");
    }
    public enum Type {
        FILE, SOUND_EVENT;
    }
}
