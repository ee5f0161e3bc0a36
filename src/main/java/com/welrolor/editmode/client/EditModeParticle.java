/*
 * Builds a textured particle whose size, velocity, colour, lifetime, gravity and friction all come
 * from an EditModeParticleOptions instance, passed through the nested Provider. Each tick, the
 * particle ages and removes itself once its lifetime is reached. Otherwise it applies gravity,
 * moves, then damps its velocity by the friction factor. It renders with a render type keyed on
 * its own texture, using UVs that cover the whole image.
 */
package com.welrolor.editmode.client;

import com.welrolor.editmode.particle.EditModeParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.resources.ResourceLocation;

public class EditModeParticle extends TextureSheetParticle {
    private final ResourceLocation texture;

    protected EditModeParticle(ClientLevel level,
                               double x, double y, double z,
                               double vx, double vy, double vz,
                               ResourceLocation texture,
                               float r, float g, float b, float a,
                               float scale, int lifetime, boolean gravity,
                               float friction) {
        super(level, x, y, z);
        this.texture = texture;
        this.m_107250_(0.2f, 0.2f);
        // The option scale is multiplied by 0.1, so a scale of 2 gives 0.2.
        this.f_107663_ = 0.1f * scale;
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
        this.f_107230_ = a;
        // The lifetime is clamped to at least 1, so a zero or negative option still gives one tick
        // of motion before removal.
        this.f_107225_ = Math.max(1, lifetime);
        // The gravity flag becomes a multiplier of 1 or 0, which the tick uses to decide whether
        // the vertical velocity falls.
        this.f_107226_ = gravity ? 1.0f : 0.0f;
        this.f_172258_ = friction;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Age is compared before it is incremented. With a lifetime of 1, the first tick (age 0)
        // still moves, and the second tick removes the particle and returns before any motion.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // With gravity on, the vertical velocity drops by 0.04 each tick before the move. With
        // gravity off, the multiplier of 0 leaves it unchanged.
        this.f_107216_ -= 0.04 * this.f_107226_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Friction is applied after the move, so it affects the next tick. A friction of 0.9 keeps
        // 90% of each velocity component per tick, and 1 keeps it constant.
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
    }

    // Render type bound to this particle's own texture
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderTypes.of(this.texture);
    }

    // UVs span the whole texture
    @Override
    protected float m_5970_() { return 0.0f; }
    @Override
    protected float m_5952_() { return 1.0f; }
    @Override
    protected float m_5951_() { return 0.0f; }
    @Override
    protected float m_5950_() { return 1.0f; }

    public static class Provider implements ParticleProvider<EditModeParticleOptions> {
        @Override
        public Particle m_6966_(EditModeParticleOptions opts, ClientLevel level,
                                double x, double y, double z,
                                double vx, double vy, double vz) {
            // Every option field is passed straight through; only the lifetime is adjusted, and
            // that happens in the constructor.
            return new EditModeParticle(level, x, y, z, vx, vy, vz,
                    opts.texture, opts.r, opts.g, opts.b, opts.a,
                    opts.scale, opts.lifetime, opts.gravity, opts.friction);
        }
    }
}
