// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.resources.sounds;

/** A sound with its location, source and the usual mutable fields. */
public abstract class AbstractSoundInstance implements SoundInstance {
    private final net.minecraft.resources.ResourceLocation location;
    private final net.minecraft.sounds.SoundSource source;
    protected final net.minecraft.util.RandomSource random;
    /** volume */
    protected float f_119573_ = 1.0f;
    /** pitch */
    protected float f_119574_ = 1.0f;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;

    protected AbstractSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source, net.minecraft.util.RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }
    public net.minecraft.resources.ResourceLocation m_7904_() { return location; }
    public float m_7769_() { return f_119573_; }
    /** isLooping() */
    public boolean m_7775_() { return f_119578_; }
}
