// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {
    /** nextInt(bound) */
    int m_188503_(int bound);
    /** nextDouble() */
    double m_188500_();
    /** nextFloat() */
    float m_188501_();
    /** nextBoolean() */
    boolean m_188499_();
    /** nextGaussian() */
    double m_188583_();
    /** nextInt() */
    int m_188502_();

    /** create(): seeded from the clock */
    static RandomSource m_216327_() { return m_216335_(System.nanoTime()); }
    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public double m_188500_() { return r.nextDouble(); }
            public float m_188501_() { return r.nextFloat(); }
            public boolean m_188499_() { return r.nextBoolean(); }
            public double m_188583_() { return r.nextGaussian(); }
            public int m_188502_() { return r.nextInt(); }
        };
    }
}
