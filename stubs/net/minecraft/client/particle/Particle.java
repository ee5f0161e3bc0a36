// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.particle;

/** A particle: position, motion, age and lifetime; ticks move it and age it until it is removed. */
public abstract class Particle {
    protected final net.minecraft.client.multiplayer.ClientLevel level;
    /** xo */
    protected double f_107209_;
    /** yo */
    protected double f_107210_;
    /** zo */
    protected double f_107211_;
    /** x */
    protected double f_107212_;
    /** y */
    protected double f_107213_;
    /** z */
    protected double f_107214_;
    /** xd */
    protected double f_107215_;
    /** yd */
    protected double f_107216_;
    /** zd */
    protected double f_107217_;
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_ = 20;
    /** gravity */
    protected float f_107226_;
    /** rCol */
    protected float f_107227_ = 1.0f;
    /** gCol */
    protected float f_107228_ = 1.0f;
    /** bCol */
    protected float f_107229_ = 1.0f;
    /** alpha */
    protected float f_107230_ = 1.0f;
    /** friction */
    protected float f_172258_ = 0.98f;
    protected boolean removed;
    protected float bbWidth = 0.6f;
    protected float bbHeight = 1.8f;

    protected Particle(net.minecraft.client.multiplayer.ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
    }
    /** tick() */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }
    /** getRenderType() */
    public abstract ParticleRenderType m_7556_();
    /** remove() */
    public void m_107274_() { removed = true; }
    /** isAlive() */
    public boolean m_107276_() { return !removed; }
    /** move(dx,dy,dz): no collisions here */
    public void m_6257_(double dx, double dy, double dz) {
        f_107212_ += dx;
        f_107213_ += dy;
        f_107214_ += dz;
    }
    /** setSize(w,h) */
    protected void m_107250_(float w, float h) { bbWidth = w; bbHeight = h; }
}
