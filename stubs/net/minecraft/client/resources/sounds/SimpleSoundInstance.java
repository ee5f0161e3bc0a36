// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.resources.sounds;

/** A plain sound. */
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        super(location, source, SoundInstance.m_235150_());
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
    }
    /** SimpleSoundInstance.forUI(sound, pitch, volume) */
    public static SimpleSoundInstance m_119755_(net.minecraft.sounds.SoundEvent sound, float pitch, float volume) {
        SimpleSoundInstance s = new SimpleSoundInstance(sound.m_11660_(), net.minecraft.sounds.SoundSource.MASTER, volume, pitch);
        s.f_119582_ = true;
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        return s;
    }
}
